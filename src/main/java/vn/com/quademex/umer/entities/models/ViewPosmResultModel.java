/*
 * Column-mapped row for one POSM entry of a survey at a shop, with name, Brand, Cate, code and
 * Target. Its value is held both as Integer Value, which can be null, and as ValueStr.
 */
package vn.com.quademex.umer.entities.models;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.entities.BaseInfo;

public class ViewPosmResultModel extends BaseInfo {
    @Column
    public int SurveyId;
    @Column
    public String SurveyName;
    @Column
    public int ShopId;
    @Column
    public int PosmId;
    @Column
    public String PosmName;
    @Column
    public String Brand;
    @Column
    public String Cate;
    @Column
    public String PosmCode;
    @Column
    public Integer Value;
    @Column
    public String ValueStr;
    @Column
    public int Target;
}
