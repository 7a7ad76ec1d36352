/*
 * Row mapped to the Audio table through the library's Table and Column annotations, holding one
 * audio recording's shop, promotion, timestamp, name, and local and cloud paths.
 */
package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.BaseInfo;

@Table(Name = "Audio")
public class AudioInfo extends BaseInfo {
	private static final long serialVersionUID = 1138090928L;
	@Column
    public int Audio_id;
    @Column
    public long ShopId;
    @Column
    public long PromotionId;
    @Column
    public long Audio_date;
    @Column
    public String Audio_path;
    @Column
    public String Audio_name;
    @Column
    public String CloudPath;
    /**
     * Uploaded is stored as an int marker, not a Boolean like isUploaded on AuditPhotoInfo.
     */
    @Column
    public int Uploaded;
    @Column
    public int NumOfPromotion;
}
