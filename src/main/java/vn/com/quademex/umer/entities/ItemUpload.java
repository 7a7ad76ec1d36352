/*
 * Tracks upload progress for one shop, audit date and KPI list, with a size and uploaded counter
 * for each of data, audio and images. Each isXDone check compares its two counters for exact
 * equality, so a pair still at 0 and 0 counts as done.
 */
package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.entities.BaseInfo;

public class ItemUpload extends BaseInfo {

	private static final long serialVersionUID = 3599055935568509406L;
	@Column
	public String ShopName;
	@Column
	public long ShopId;
	@Column
	public int AuditDate;
	@Column
	public String KPIList;
	@Column
	public int DataSize;
	@Column
	public int DataUploaded;
	@Column
	public int AudioSize;
	@Column
	public int AudioUploaded;
	@Column
	public int ImageSize;
	@Column
	public int ImageUploaded;
	@Column
	public Boolean isUploaded;
	public boolean isDataDone() {
		// Uses equality rather than >=, so an overshoot such as 6 uploaded of 5 returns false.
		return DataSize == DataUploaded;
	}
	public boolean isAudioDone() {
		return AudioSize == AudioUploaded;
	}
	public boolean isImageDone() {
		return ImageSize == ImageUploaded;
	}
	public ItemUpload() {
		super();
	}
	/**
	 * The counters and the nullable isUploaded field stay at their defaults until set.
	 */
	public ItemUpload(long shopId, int auditDate, String kpiList) {
		super();
		this.ShopId = shopId;
		this.AuditDate = auditDate;
		this.KPIList = kpiList;
	}
}
