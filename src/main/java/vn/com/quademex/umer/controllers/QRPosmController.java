/*
 * Reads and writes PosmQR rows, audit photos and master-list entries by building raw SQL strings
 * and running them through the rawQuery, insert and execSQL methods inherited from AuditContext.
 * Text values go through sqlText, while numeric ids, statuses and dates are concatenated directly.
 * Per-date lookups treat a row with a null AuditDate as matching any audit date.
 * getQRPosmByShopIdByDate then narrows such rows by the date parsed from QRNote, which
 * UpdatePosmQRInstallDate writes. AddNewQRPosm calls getQRPosmByQRCode first and inserts only when
 * that lookup returns null.
 */
package vn.com.quademex.umer.controllers;

import android.content.Context;
import android.database.DatabaseUtils;

import java.util.ArrayList;
import java.util.List;

import vn.com.quademex.umer.core.DateTime;
import vn.com.quademex.umer.data.AuditContext;
import vn.com.quademex.umer.entities.AuditPhotoInfo;
import vn.com.quademex.umer.entities.MasterListInfo;
import vn.com.quademex.umer.entities.PosmQR;
import vn.com.welrinix.library.core.StringUtils;

public class QRPosmController extends AuditContext {

    public QRPosmController(Context con) {
        super(con);
    }

    /**
     * DatabaseUtils.sqlEscapeString wraps the text in single quotes and doubles any embedded
     * quote, so O'Hara becomes 'O''Hara'. A null value becomes the unquoted keyword NULL, so the
     * column is stored as SQL null.
     */
    private static String sqlText(Object value) {
        return value == null ? "NULL" : DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    public List<PosmQR> getQRPosmConfirmedByShopId(long ShopId) {
        String sql = "SELECT * FROM PosmQR Where ShopId = @ShopId  AND Status = 1";
        // The shop id is substituted unquoted, so 42 yields ShopId = 42.
        sql = sql.replace("@ShopId", "" + ShopId);
        List<PosmQR> posmQRs = rawQuery(PosmQR.class, sql);
        return posmQRs;
    }

    public List<PosmQR> getQRPosmByShopIdNotRescanYet(long ShopId) {

        List<PosmQR> posmQRsFinal = new ArrayList<>();
        int auditDate = 20250601;
        String sql = "SELECT * FROM PosmQR Where ShopId = @ShopId  AND UpdatedDate <= " + auditDate + " AND Status = 1";
        sql = sql.replace("@ShopId", "" + ShopId);
        List<PosmQR> posmQRs = rawQuery(PosmQR.class, sql);
        // Copying into a fresh list means callers get an empty list rather than null when rawQuery
        // returns nothing.
        if (posmQRs != null && !posmQRs.isEmpty()) {
            for (PosmQR posmQR : posmQRs) {
                posmQRsFinal.add(posmQR);
            }
        }
        return posmQRsFinal;
    }

    public List<PosmQR> getQRPosmByShopIdByDate(long ShopId, int auditDate) {

        List<PosmQR> posmQRsFinal = new ArrayList<>();

        String sql = "SELECT * FROM PosmQR Where ShopId = @ShopId  AND (AuditDate is null or AuditDate = " + auditDate + ")";
        sql = sql.replace("@ShopId", "" + ShopId);
        List<PosmQR> posmQRs = rawQuery(PosmQR.class, sql);
        if (posmQRs != null && !posmQRs.isEmpty()) {
            for (PosmQR posmQR : posmQRs) {

                // A non-null AuditDate here already equals auditDate because of the SQL filter, so
                // the row is kept without further checks.
                if (posmQR.AuditDate != null) {
                    posmQRsFinal.add(posmQR);
                    continue;
                }

                // Without an AuditDate, match on the date stored in QRNote
                try {

                    if (!StringUtils.IsNullOrWhiteSpace(posmQR.QRNote)) {
                        // The row is kept only when the int that DateToInt produces from QRNote,
                        // read with the dd/MM/yyyy HH:mm:ss pattern, equals auditDate exactly.
                        int dateInt = DateTime.DateToInt(posmQR.QRNote, "dd/MM/yyyy HH:mm:ss");
                        if (dateInt == auditDate)
                            posmQRsFinal.add(posmQR);
                    }
                } catch (Exception ex) {
                    // A parse failure drops only this row; the loop goes on with the next one.
                    ex.printStackTrace();
                }
            }
        }


        return posmQRsFinal;
    }

    public List<PosmQR> getQRPosmByShopId(long ShopId) {
        String sql = "SELECT * FROM PosmQR Where ShopId = @ShopId";
        sql = sql.replace("@ShopId", "" + ShopId);
        List<PosmQR> posmQRs = rawQuery(PosmQR.class, sql);
        return posmQRs;
    }

    public PosmQR getQRPosmByQRCode(String tagId, long ShopId, int auditDate) {
        // Because of the null test, a row saved without AuditDate matches any audit date passed
        // in.
        String sql = "SELECT * FROM PosmQR WHERE QRCode = " + sqlText(tagId) + " and ShopId = " + ShopId + " and (AuditDate is null or AuditDate = " + auditDate + ")";
        List<PosmQR> posmQRSX = rawQuery(PosmQR.class, sql);
        if (posmQRSX != null) {
            return posmQRSX.get(0);
        }
        return null;
    }

    public void AddNewQRPosm(PosmQR posmQR, long ShopId, int auditDate) {
        PosmQR tmp = getQRPosmByQRCode(posmQR.QRCode, ShopId, auditDate);
        if (tmp == null) {
            // Stamping the audit date makes later per-date lookups match this row by exact
            // AuditDate.
            posmQR.AuditDate = auditDate;
            // The long is narrowed by parsing its text, so an id outside int range throws
            // NumberFormatException.
            posmQR.ShopId = Integer.parseInt("" + ShopId);
            insert(posmQR);
        }
    }

    public void UpdatePosmQR(PosmQR posmQR) {
        // The WHERE clause keys only on QRCode, so every row with that code, whatever its shop or
        // audit date, receives these values. QRNote, AuditDate and PosmStatus are left untouched.
        String sql = "UPDATE PosmQR SET UpdatedDate = " + posmQR.UpdatedDate + ", ShopId = " + posmQR.ShopId
                + ", PosmName = " + sqlText(posmQR.PosmName)
                + ", Status = " + posmQR.Status
                + " , InstallDate = " + sqlText(posmQR.InstallDate)
                + " , SupplierName = " + sqlText(posmQR.SupplierName)
                + ", ShopName = " + sqlText(posmQR.ShopName)
                + ", ShopAddress = " + sqlText(posmQR.ShopAddress)
                + ", LastUpdated = " + sqlText(posmQR.LastUpdated)
                + ", SupplierPhone = " + sqlText(posmQR.SupplierPhone)
                + ", ProdDate = " + sqlText(posmQR.ProdDate)
                + ", WarrantyNote = " + sqlText(posmQR.WarrantyNote)
                + ", PosmType=" + sqlText(posmQR.PosmType)
                + ", PosmCode=" + sqlText(posmQR.PosmCode)
                + "    WHERE QRCode = " + sqlText(posmQR.QRCode);
        execSQL(sql);
    }

    public List<AuditPhotoInfo> getQRPosmPhoto(String SETCODE) {
        String sql = "SELECT * FROM AuditPhotos Where SETCODE =" + sqlText(SETCODE);
        return rawQuery(AuditPhotoInfo.class, sql);

    }

    public List<AuditPhotoInfo> getQRPosmPhotoX(String SETCODE, int ShopId) {
        String sql = "SELECT * FROM AuditPhotos Where SETCODE =" + sqlText(SETCODE) + " and ShopId = " + ShopId;
        return rawQuery(AuditPhotoInfo.class, sql);

    }

    public AuditPhotoInfo getQRPosmPhotoProfile(String SETCODE) {
        // Newest ImageTime sorts first, so the returned element is the latest photo for the set.
        String sql = "SELECT * FROM AuditPhotos Where SETCODE =" + sqlText(SETCODE) + " ORDER BY ImageTime Desc";

        List<AuditPhotoInfo> photoInfos = rawQuery(AuditPhotoInfo.class, sql);
        if (photoInfos != null) {
            return photoInfos.get(0);
        }
        return null;

    }

    public List<MasterListInfo> getPosmMaster(String ListCode) {

        String sql = "SELECT * FROM MasterList WHERE ListCode = " + sqlText(ListCode);
        List<MasterListInfo> masterListInfos = rawQuery(MasterListInfo.class, sql);
        return masterListInfos;
    }

    public List<MasterListInfo> getPosmMasterLike(String ListCode) {
        // The wildcards are added before escaping, so the code matches anywhere in ListCode. Any %
        // or _ inside ListCode also acts as a wildcard.
        String sql = "SELECT * FROM MasterList WHERE ListCode LIKE " + sqlText("%" + ListCode + "%");
        List<MasterListInfo> masterListInfos = rawQuery(MasterListInfo.class, sql);
        return masterListInfos;
    }

    public void UpdatePosmQRInstallDate(PosmQR posmQR, String InstallDate) {
        // The install date is stored in QRNote, the column getQRPosmByShopIdByDate parses for rows
        // without an AuditDate.
        String sql = "UPDATE PosmQR SET QRNote = " + sqlText(InstallDate) + " WHERE ShopId = " + posmQR.ShopId + " AND QRCode = " + sqlText(posmQR.QRCode);
        execSQL(sql);
    }


    public void UpdatePosmQR_PosmStatus(PosmQR posmQR, int posmStatus, int auditDate) {
        // Only rows whose AuditDate equals auditDate are changed; rows with a null AuditDate are
        // left as they are.
        String sql = "UPDATE PosmQR SET PosmStatus = " + posmStatus + " WHERE  QRCode = " + sqlText(posmQR.QRCode) + " AND AuditDate = " + auditDate;
        execSQL(sql);
    }


}
