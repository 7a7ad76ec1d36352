/*
 * Row type annotated for the RequestResults table, keyed by shop, request and item ids, holding
 * one answer with an int RequestDate and an int isUploaded flag.
 */
package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.BaseInfo;

@Table(Name = "RequestResults")
public class RequestResultsInfo extends BaseInfo {

    private static final long serialVersionUID = -6587631123522756885L;

    @Column
    public long ShopId;
    @Column
    public long RequestId;
    @Column
    public long ItemId;

    /**
     * All answer values are boxed, so each can stay null when not given.
     */
    @Column
    public Integer FieldBoolean;
    @Column
    public Integer FieldImage;
    @Column
    public Integer FieldSelect;
    @Column
    public String FieldText;
    @Column
    public Double FieldNumber;

    @Column
    public int RequestDate;

    @Column
    public int isUploaded;
}
