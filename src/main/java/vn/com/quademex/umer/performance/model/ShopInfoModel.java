/*
 * Summary data for one shop. Both lists start as empty ArrayLists, while channelQC starts null.
 */
package vn.com.quademex.umer.performance.model;

import java.util.ArrayList;
import java.util.List;

import vn.com.welrinix.library.entities.BaseInfo;

public class ShopInfoModel extends BaseInfo {
    public ChannelQCModel channelQC;
    public List<PromotionModel> promotionGroup = new ArrayList<>();
    public List<PosmQRModel> posmQRs = new ArrayList<>();
}
