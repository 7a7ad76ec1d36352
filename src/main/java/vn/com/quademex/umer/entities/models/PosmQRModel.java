/*
 * Groups one PosmQR with its shop result and two detail lists. Only viewPosmResultDetails starts
 * as an empty list; the other three fields stay null until assigned.
 */
package vn.com.quademex.umer.entities.models;

import java.util.ArrayList;
import java.util.List;

import vn.com.quademex.umer.entities.PosmQR;
import vn.com.quademex.umer.entities.PosmResultInfo;
import vn.com.quademex.umer.entities.PosmShopResult;
import vn.com.welrinix.library.entities.BaseInfo;

public class PosmQRModel extends BaseInfo {
    public PosmQR posmQR;
    public PosmShopResult posmShopResult;
    public List<PosmResultInfo> posmResultDetails;
    public List<ViewPosmResultModel> viewPosmResultDetails = new ArrayList<>();
}
