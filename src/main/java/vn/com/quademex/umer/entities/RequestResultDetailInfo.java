/*
 * Flattens one item's answer for a request into a single row: request and KPI identity, item
 * identity, the item's field settings and the answer values.
 */
package vn.com.quademex.umer.entities;

import java.util.List;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.entities.BaseInfo;

public class RequestResultDetailInfo extends BaseInfo {

    private static final long serialVersionUID = -6587999235682756885L;

    @Column
    public long RequestId;
    @Column
    public String RequestTitle;
    @Column
    public int KPIId;
    @Column
    public String KPIName;
    @Column
    public long ItemId;
    @Column
    public String ItemName;

    /**
     * The IN-suffixed values share their names, apart from the suffix, with the field values of
     * RequestDetailInfo, from BooleanField to ValueMaxField.
     */
    @Column
    public Integer BooleanFieldIN;
    @Column
    public Integer ImageFieldIN;
    @Column
    public Integer SelectFieldIN;
    @Column
    public Integer TextFieldIN;
    @Column
    public Integer ValueFieldIN;
    @Column
    public Integer ValueMaxFieldIN;

    /**
     * The answer values match RequestResultsInfo in name and type: FieldText is a String,
     * FieldNumber a Double, the others nullable Integers.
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

    /**
     * No Column annotation, unlike the fields above; it starts as null.
     */
    public List<RequestAnswer> lstAns;
}
