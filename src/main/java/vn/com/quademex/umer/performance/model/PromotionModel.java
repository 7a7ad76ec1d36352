/*
 * Describes one promotion with its parent code and name, its group and its ids. The dialog lists
 * promotions by PromotionName.
 */
package vn.com.quademex.umer.performance.model;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.entities.BaseInfo;

public class PromotionModel extends BaseInfo {
    @Column
    public String ParentCode;
    @Column
    public String ParentName;
    @Column
    public String PromotionCode;
    @Column
    public String PromotionName;
    @Column
    public int PromotionId;
    @Column
    public String PromotionGroup;
}
