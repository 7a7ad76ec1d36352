/*
 * Plain row shape with @Column fields. Unlike the other entity classes here, it has no @Table
 * annotation and does not extend BaseInfo. Value is a nullable Integer. The other numeric fields
 * are int, which default to 0 when unset.
 */
package vn.com.quademex.umer.commando.entities;

import vn.com.welrinix.library.data.mapping.Column;

public class CIPModel {
    @Column
    public String PosmName;
    @Column
    public int PosmId;
    @Column
    public String PosmCode;
    @Column
    public String Cate;
    @Column
    public String Brand;
    @Column
    public String Material;
    @Column
    public Integer Value;
    @Column
    public int Target;
    @Column
    public String Unit;
    @Column
    public int BarLength;
    @Column
    public String ShopFormat;
    @Column
    public String CTAContent;
    @Column
    public String Photo;
    @Column
    public int CRId;
    @Column
    public int CTId;
    @Column
    public int ShopId;
    @Column
    public String SetCode;
    /**
     * Constructor
     */
    public CIPModel(){

    }
}
