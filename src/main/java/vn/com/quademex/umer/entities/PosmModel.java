/*
 * Flattened view combining posm fields (name, code, brand, set code, photo, material) with survey
 * item fields (SurveyId, input type, ratio, target) for one shop and WorkId. The answer goes in
 * Value or ValueStr. It has no @Table annotation. The six list fields below hold related records
 * and are not @Column-mapped.
 */
package vn.com.quademex.umer.entities;

import java.util.ArrayList;
import java.util.List;

import vn.com.quademex.umer.commando.entities.ComandoPosmPhotoInfo;
import vn.com.quademex.umer.commando.entities.CommandoInstallPosm;
import vn.com.quademex.umer.commando.entities.CommandoPosmResultDetailInfo;
import vn.com.quademex.umer.commando.entities.CommandoPosmResultInfo;
import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.entities.BaseInfo;

public class PosmModel extends BaseInfo {
	@Column
	public int ShopId;
	@Column
	public int SurveyId;
	@Column
	public String SurveyName;
	@Column
	public int Orderx;
	@Column
	public String InputType;
	@Column
	public Integer CTId;
	@Column
	public Integer IsDecimal;
	@Column
	public Integer Ratio;
	@Column
	public Integer Target;
	@Column
	public String HistoryValue;
	@Column
	public int PosmId;
	@Column
	public String PosmName;
	@Column
	public int BarLength;
	@Column
	public String Brand;
	@Column
	public String Cate;
	@Column
	public String Unit;
	@Column
	public String SetCode;
	@Column
	public String Photo;
	@Column
	public String CTAContent;
	@Column
    public String ShopFormat;
	@Column
	public String Material;
	@Column
	public String PosmCode;
	@Column
	public Integer Value;
	@Column
	public String ValueStr;
	@Column
	public long WorkId;
	
	/**
	 * Each list starts empty rather than null, so callers can add to it or iterate it without a
	 * null check. Nothing in this class fills them.
	 */
	public List<PosmDetailResult> lstSurvey = new ArrayList<PosmDetailResult>();
	public List<CommandoInstallPosm> lstCommandoPosmValue = new ArrayList<CommandoInstallPosm>();
	public List<CommandoPosmResultInfo> lstComPosmResult = new ArrayList<CommandoPosmResultInfo>();
	public List<CommandoPosmResultDetailInfo> lstComPosmDetail = new ArrayList<CommandoPosmResultDetailInfo>();
	public List<ComandoPosmPhotoInfo> lstComPosmPhoto = new ArrayList<ComandoPosmPhotoInfo>();
	public List<AuditPhotoInfo> lstPhoto = new ArrayList<AuditPhotoInfo>();
	
	
}
