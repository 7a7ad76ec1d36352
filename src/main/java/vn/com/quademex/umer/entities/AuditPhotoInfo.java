/*
 * Row mapped to the AuditPhotos table for one photo taken during an audit, with its frame,
 * category, optional product, GPS position and accuracy, and local and cloud paths. Two helpers
 * derive a bare file name from ImagePath and a public URL from AuditDate and that name.
 */
package vn.com.quademex.umer.entities;

import java.io.File;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.BaseInfo;

@Table(Name = "AuditPhotos")
public class AuditPhotoInfo extends BaseInfo {
	private static final long serialVersionUID = -7500584175853342020L;
	@Column
    public int FrameId;
    @Column
    public int CategoryId;
    /**
     * ProductId is boxed, so a photo not tied to a product can carry null.
     */
    @Column
    public Long ProductId;
    @Column
    public double Latitude;
    @Column
    public double Longitude;
    @Column
    public Double Accuracy;
    @Column
    public long ImageTime;
    @Column
    public String ImagePath;
    @Column
    public String SetCode;
    @Column
    public int ImageType;
    @Column
    public int AuditDate;
    @Column
    public int PromotionId;
    @Column
    public String CloudPath;
    @Column
    public Boolean isUploaded;
    @Column
    public int NumOfPromotion;
    @Column
    public long ShopId;

    /**
     * Takes the last path segment through java.io.File, so a path ending in /img/a.jpg gives
     * a.jpg; a null ImagePath makes the File constructor throw, which is caught so the method
     * returns null.
     */
    public String getFileName() {
        try {
            return new File(ImagePath).getName();
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Joins a fixed base address, AuditDate and the file name with slashes.
     */
    public String getOnlineUrl() {
        try {
            return "https://photos.example//upload/" + this.AuditDate + "/" + this.getFileName();
        } catch (Exception e) {
        }
        return null;
    }
}
