/*
 * Opens a local SQLite store for the audit app, one file per signed-in employee, and brings its
 * schema up to date. The schema version passed to the base class is the app's versionCode.
 * onCreate builds the base tables for a new file, and onUpgrade creates a table only on two exact
 * version codes. Most schema work happens in the constructor, which runs on every construction: it
 * creates more tables and adds missing columns, each guarded by isFieldExist and an exception
 * catch, so rerunning it on an up-to-date file changes nothing. Within the constructor, order
 * matters: a column check on a table that does not exist yet throws and is skipped until a later
 * construction.
 */
package vn.com.quademex.umer.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;

import vn.com.quademex.umer.commando.entities.ComandoPosmPhotoInfo;
import vn.com.quademex.umer.commando.entities.CommandoDetailsInfo;
import vn.com.quademex.umer.commando.entities.CommandoInstallPosm;
import vn.com.quademex.umer.commando.entities.CommandoPhotoInfo;
import vn.com.quademex.umer.commando.entities.CommandoPosmResultDetailInfo;
import vn.com.quademex.umer.commando.entities.CommandoPosmResultInfo;
import vn.com.quademex.umer.commando.entities.CommandoResultInfo;
import vn.com.quademex.umer.commando.entities.CommandoShopTasks;
import vn.com.quademex.umer.commando.entities.CommandoTaskList;
import vn.com.quademex.umer.core.Helper;
import vn.com.quademex.umer.entities.AudioInfo;
import vn.com.quademex.umer.entities.AuditDetailInfo;
import vn.com.quademex.umer.entities.AuditDetailV2Info;
import vn.com.quademex.umer.entities.AuditPhotoInfo;
import vn.com.quademex.umer.entities.AuditResultHistoryInfo;
import vn.com.quademex.umer.entities.AuditResultInfo;
import vn.com.quademex.umer.entities.AuditSKUInfo;
import vn.com.quademex.umer.entities.CategoryInfo;
import vn.com.quademex.umer.entities.ComandoDetail;
import vn.com.quademex.umer.entities.CommandoPhoto;
import vn.com.quademex.umer.entities.CommandoResult;
import vn.com.quademex.umer.entities.EmployeePhotoCIInfo;
import vn.com.quademex.umer.entities.FrameResultsInfo;
import vn.com.quademex.umer.entities.FrameResultsInfoV2;
import vn.com.quademex.umer.entities.FunctionInfo;
import vn.com.quademex.umer.entities.FunctionItemDetailInfo;
import vn.com.quademex.umer.entities.FunctionItemInfo;
import vn.com.quademex.umer.entities.HelperInfo;
import vn.com.quademex.umer.entities.JSONLogin;
import vn.com.quademex.umer.entities.LogInfo;
import vn.com.quademex.umer.entities.MasterListInfo;
import vn.com.quademex.umer.entities.NotifyInfo;
import vn.com.quademex.umer.entities.OutOfStockInfo;
import vn.com.quademex.umer.entities.PosmDetailInfo;
import vn.com.quademex.umer.entities.PosmDetailsHistoryInfo;
import vn.com.quademex.umer.entities.PosmHistoryInfo;
import vn.com.quademex.umer.entities.PosmInfo;
import vn.com.quademex.umer.entities.PosmQR;
import vn.com.quademex.umer.entities.PosmResultInfo;
import vn.com.quademex.umer.entities.PosmShopResult;
import vn.com.quademex.umer.entities.ProductDescriptionInfo;
import vn.com.quademex.umer.entities.ProductMoreInfo;
import vn.com.quademex.umer.entities.ProductbyStoreInfo;
import vn.com.quademex.umer.entities.PromotionInfo;
import vn.com.quademex.umer.entities.PromotionSKUInfo;
import vn.com.quademex.umer.entities.PromotionStoreInfo;
import vn.com.quademex.umer.entities.QRPosmDetailInfo;
import vn.com.quademex.umer.entities.ReceivedawardInfo;
import vn.com.quademex.umer.entities.RequestAnswer;
import vn.com.quademex.umer.entities.RequestDetailInfo;
import vn.com.quademex.umer.entities.RequestDetailSetup;
import vn.com.quademex.umer.entities.RequestInfo;
import vn.com.quademex.umer.entities.RequestPhotoInfo;
import vn.com.quademex.umer.entities.RequestResultsInfo;
import vn.com.quademex.umer.entities.SOSResult;
import vn.com.quademex.umer.entities.SOSResultDetailInfo;
import vn.com.quademex.umer.entities.StoreCommentInfo;
import vn.com.quademex.umer.entities.StoreListInfo;
import vn.com.quademex.umer.entities.StoreSOSInfo;
import vn.com.quademex.umer.entities.TaskAction;
import vn.com.quademex.umer.entities.TaskActionDetails;
import vn.com.welrinix.library.data.DataContext;

public class AuditContext extends DataContext {
    /**
     * Picks a database file per signed-in employee, so each employee keeps separate local data;
     * with EmployeeId 42 the name is "QuademexUmer_42.db". With no user it returns defaultName.
     */
    public static String getDbName(Context context, String defaultName) {
        JSONLogin user = Helper.getUser(context);
        if (user != null) {
            File path = new File(Environment.getExternalStorageDirectory(), "Unime");
            if (!path.exists())
                path.mkdir();
            return "QuademexUmer_" + user.EmployeeId + ".db";
        }
        return defaultName;
    }

    /**
     * Reads the installed package's versionCode so the schema version follows the app build; each
     * new build with a higher code gives a new version, which is what lets onUpgrade see codes
     * such as 20170914. If the package lookup throws NameNotFoundException, the trace is printed
     * and -1 is returned instead.
     */
    public static int getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Tells whether a column exists by opening a one-row cursor over the table and looking the
     * name up among its column names. Column names come from the query itself, not from the rows,
     * so an empty table still answers correctly. If the table is missing, rawQuery throws and the
     * exception reaches the caller, which is why every constructor call sits in a try block.
     */
    public boolean isFieldExist(String tableName, String fieldName) {
        SQLiteDatabase db = getReadableDatabase();
        // tableName is spliced into the SQL without quoting, so callers pass plain identifiers;
        // LIMIT 1 keeps the query cheap since no row data is read.
        Cursor c = db.rawQuery("Select * from " + tableName + " LIMIT 1", null);
        try {
            // getColumnIndex returns -1 for an unknown column, so for a table with columns Id and
            // Name, asking for "Status" gives false and asking for "Name" gives true.
            return (c.getColumnIndex(fieldName) != -1);
        } finally {
            // Closing in finally releases the cursor even when the lookup throws, so repeated
            // checks during construction do not leak cursors.
            c.close();
        }
    }

    /**
     * Opens the database under the per-employee name, then runs schema patches in a fixed order.
     * Each patch is either createTable for an entity or an ALTER TABLE ADD COLUMN behind an
     * isFieldExist check, so a patch that has already been applied is skipped. Failures are caught
     * and dropped, so construction never fails because of a patch, and a failed patch is simply
     * tried again the next time the class is constructed.
     */
    public AuditContext(Context context) {
        // With no signed-in user the file name is "QuademexUmer"; with user 42 it is
        // "QuademexUmer_42.db", so switching employees opens a different file, and that file gets
        // its own onCreate and patches.
        super(context, getDbName(context, "QuademexUmer"), null, getVersion(context));
        try {
            // The flag lives in a preferences file with a fixed name, not inside the database, so
            // once "StatusS" is true this Storelist check is skipped for every later construction,
            // whichever employee file is open.
            SharedPreferences setting = context.getSharedPreferences("acacyumer", 0);
            Boolean status = setting.getBoolean("StatusS", false);
            if (!status) {
                try {
                    // Storelist has no column named Status yet, so it is added; existing rows get
                    // NULL in it because the ALTER gives no default.
                    if (!isFieldExist("Storelist", "Status"))
                        execSQL("ALTER TABLE Storelist ADD COLUMN Status INTEGER");
                    SharedPreferences.Editor editor = setting.edit();
                    editor.putBoolean("StatusS", true);
                    editor.commit();
                } catch (Exception ex) {
                    SharedPreferences.Editor editor = setting.edit();
                    editor.putBoolean("StatusS", false);
                    editor.commit();
                }
            }
        } catch (Exception ex) {
        }
        // From here on each patch has its own try block, so one failed check or ALTER does not
        // stop the patches after it.
        try {
            if (!isFieldExist("PromotionStore", "show_target"))
                execSQL("ALTER TABLE PromotionStore ADD COLUMN show_target INT");
        } catch (Exception ex) {
        }

        try {
            // PosmQR is only created further down, at 569. On a file where that table is still
            // missing, this check throws and is skipped; the column is then added on a later
            // construction unless the newly created table already has it.
            if (!isFieldExist("PosmQR", "PosmStatus"))
                execSQL("ALTER TABLE PosmQR ADD COLUMN PosmStatus INT");
        } catch (Exception ex) {
        }
        // These createTable calls print the stack trace on failure; most later ones drop the
        // exception silently. Either way setup goes on with the next patch.
        try {
            createTable(StoreSOSInfo.class, getWritableDatabase());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            createTable(SOSResult.class, getWritableDatabase());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            createTable(PosmShopResult.class, getWritableDatabase());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            createTable(EmployeePhotoCIInfo.class, getWritableDatabase());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            createTable(SOSResultDetailInfo.class, getWritableDatabase());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            // AuditPhotos comes from AuditPhotoInfo in onCreate. Added columns hold NULL for rows
            // written before the patch, so code reading CategoryId must handle that.
            if (!isFieldExist("AuditPhotos", "CategoryId"))
                execSQL("ALTER TABLE AuditPhotos ADD COLUMN CategoryId INTEGER");
        } catch (Exception ex) {
        }
        try {
            // StoreSOS was created just above at 143, so this check can run even on a file that
            // lacked the table before this construction.
            if (!isFieldExist("StoreSOS", "CategoryName"))
                execSQL("ALTER TABLE StoreSOS ADD COLUMN CategoryName TEXT");
        } catch (Exception ex) {
        }
        try {
            // SOSResultDetail is created at 163, earlier in this constructor, so its three column
            // patches follow it in order.
            if (!isFieldExist("SOSResultDetail", "CategoryName"))
                execSQL("ALTER TABLE SOSResultDetail ADD COLUMN CategoryName TEXT");
        } catch (Exception ex) {
        }
        try {
            if (!isFieldExist("SOSResultDetail", "Layer"))
                execSQL("ALTER TABLE SOSResultDetail ADD COLUMN Layer INTEGER");
        } catch (Exception ex) {
        }
        try {
            // DOUBLE is not a native SQLite type name, but SQLite maps any declared type
            // containing "DOUB" to REAL affinity, so Mam stores floating-point values.
            if (!isFieldExist("SOSResultDetail", "Mam"))
                execSQL("ALTER TABLE SOSResultDetail ADD COLUMN Mam DOUBLE");
        } catch (Exception ex) {
        }
        try {
            // StoreList and the Storelist used at 118 refer to the same table, since SQLite
            // matches table names without regard to case. EmployeeId, FirstName and LastName are
            // added one per block.
            if (!isFieldExist("StoreList", "EmployeeId"))
                execSQL("ALTER TABLE StoreList ADD COLUMN EmployeeId INTEGER");
        } catch (Exception ex) {
        }
        try {
            if (!isFieldExist("StoreList", "FirstName"))
                execSQL("ALTER TABLE StoreList ADD COLUMN FirstName TEXT");
        } catch (Exception ex) {
        }
        try {
            if (!isFieldExist("StoreList", "LastName"))
                execSQL("ALTER TABLE StoreList ADD COLUMN LastName TEXT");
        } catch (Exception ex) {
        }
        try {
            if (!isFieldExist("PromotionSKU", "Price"))
                execSQL("ALTER TABLE PromotionSKU ADD COLUMN Price DOUBLE");
        } catch (Exception ex) {
        }

        // LogInfo exists only through this constructor, not onCreate; it is created here before
        // its StatusCloud column is checked at 266.
        try {
            createTable(LogInfo.class, getWritableDatabase());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            // Accuracy, Radius and CheckLocation are added to StoreList in separate blocks, so a
            // failure on one still lets the others be applied.
            if (!isFieldExist("StoreList", "Accuracy"))
                execSQL("ALTER TABLE StoreList ADD COLUMN Accuracy DOUBLE");
        } catch (Exception ex) {
        }
        try {
            if (!isFieldExist("StoreList", "Radius"))
                execSQL("ALTER TABLE StoreList ADD COLUMN Radius INTEGER");
        } catch (Exception ex) {
        }
        try {
            if (!isFieldExist("StoreList", "CheckLocation"))
                execSQL("ALTER TABLE StoreList ADD COLUMN CheckLocation INTEGER");
        } catch (Exception ex) {
        }

        try {
            // CommandoResultInfo is created later, at 366. On a file that lacked the table, these
            // column checks throw on the first construction and succeed on the next one unless the
            // created table already has the columns.
            if (!isFieldExist("CommandoResultInfo", "Address"))
                execSQL("ALTER TABLE CommandoResultInfo ADD COLUMN Address TEXT");
        } catch (Exception ex) {
        }
        try {
            if (!isFieldExist("CommandoResultInfo", "Region"))
                execSQL("ALTER TABLE CommandoResultInfo ADD COLUMN Region TEXT");
        } catch (Exception ex) {
        }
        try {
            if (!isFieldExist("CommandoResultInfo", "ShopName"))
                execSQL("ALTER TABLE CommandoResultInfo ADD COLUMN ShopName TEXT");
        } catch (Exception ex) {
        }
        try {
            // AuditResult gets the same Address, Region and ShopName columns as CommandoResultInfo
            // above, each behind its own existence check.
            if (!isFieldExist("AuditResult", "Address"))
                execSQL("ALTER TABLE AuditResult ADD COLUMN Address TEXT");
        } catch (Exception ex) {
        }
        try {
            if (!isFieldExist("AuditResult", "Region"))
                execSQL("ALTER TABLE AuditResult ADD COLUMN Region TEXT");
        } catch (Exception ex) {
        }
        try {
            if (!isFieldExist("AuditResult", "ShopName"))
                execSQL("ALTER TABLE AuditResult ADD COLUMN ShopName TEXT");
        } catch (Exception ex) {
        }

        try {
            if (!isFieldExist("LogInfo", "StatusCloud"))
                execSQL("ALTER TABLE LogInfo ADD COLUMN StatusCloud INTEGER");
        } catch (Exception ex) {
        }
        try {
            // CloudPath is added in turn to Audio, AuditPhotos, RequestPhoto and
            // CommandoPhotoInfo. Each ALTER is separate, so a missing table only skips its own
            // column.
            if (!isFieldExist("Audio", "CloudPath"))
                execSQL("ALTER TABLE Audio ADD COLUMN CloudPath TEXT");
        } catch (Exception ex) {
        }
        try {
            if (!isFieldExist("AuditPhotos", "CloudPath"))
                execSQL("ALTER TABLE AuditPhotos ADD COLUMN CloudPath TEXT");
        } catch (Exception ex) {
        }
        try {
            if (!isFieldExist("RequestPhoto", "CloudPath"))
                execSQL("ALTER TABLE RequestPhoto ADD COLUMN CloudPath TEXT");
        } catch (Exception ex) {
        }
        try {
            // CommandoPhotoInfo is likewise created later, at 362, so on a file without it this
            // patch lands on a later construction.
            if (!isFieldExist("CommandoPhotoInfo", "CloudPath"))
                execSQL("ALTER TABLE CommandoPhotoInfo ADD COLUMN CloudPath TEXT");
        } catch (Exception ex) {
        }
        try {
            if (!isFieldExist("CommandoResultInfo", "NoteShopCode"))
                execSQL("ALTER TABLE CommandoResultInfo ADD COLUMN NoteShopCode TEXT");
        } catch (Exception ex) {
        }
        try {
            if (!isFieldExist("CommandoResultInfo", "NoteShopName"))
                execSQL("ALTER TABLE CommandoResultInfo ADD COLUMN NoteShopName TEXT");
        } catch (Exception ex) {
        }
        try {
            if (!isFieldExist("CommandoResultInfo", "NoteShopAddress"))
                execSQL("ALTER TABLE CommandoResultInfo ADD COLUMN NoteShopAddress TEXT");
        } catch (Exception ex) {
        }
        try {
            if (!isFieldExist("AuditPhotos", "ProductId"))
                execSQL("ALTER TABLE AuditPhotos ADD COLUMN ProductId INTEGER");
        } catch (Exception ex) {
        }
        try {
            if (!isFieldExist("CommandoResultInfo", "Comment"))
                execSQL("ALTER TABLE CommandoResultInfo ADD COLUMN Comment TEXT");
        } catch (Exception ex) {
        }
        try {
            if (!isFieldExist("PromotionStore", "IsPrimary"))
                execSQL("ALTER TABLE PromotionStore ADD COLUMN IsPrimary INTEGER");
        } catch (Exception ex) {
        }
        try {
            // The doubled space in this statement is accepted by SQLite; the column is checked on
            // CommandoPhotos, the same table the ALTER names.
            if (!isFieldExist("CommandoPhotos", "PhotoNote"))
                execSQL("ALTER TABLE CommandoPhotos  ADD COLUMN PhotoNote TEXT");
        } catch (Exception ex) {
        }
        try {
            if (!isFieldExist("PromotionSKU", "QuantityOOS"))
                execSQL("ALTER TABLE PromotionSKU ADD COLUMN QuantityOOS INTEGER");
        } catch (Exception ex) {
        }
        try {
            if (!isFieldExist("PromotionSKU", "FormulaCode"))
                execSQL("ALTER TABLE PromotionSKU ADD COLUMN FormulaCode TEXT");
        } catch (Exception ex) {
        }
        try {
            // INTEGER and INT both give integer affinity in SQLite, so the mixed spellings across
            // these patches store the same kind of value.
            if (!isFieldExist("AuditSKUs", "QuantityOOSTarget"))
                execSQL("ALTER TABLE AuditSKUs ADD COLUMN QuantityOOSTarget INTEGER");
        } catch (Exception ex) {
        }

        try {
            // TimeCOMin is the last StoreList patch before the block of table creations; further
            // StoreList columns follow at 688.
            if (!isFieldExist("StoreList", "TimeCOMin"))
                execSQL("ALTER TABLE StoreList ADD COLUMN TimeCOMin INTEGER");
        } catch (Exception ex) {
        }

        try {

            // CommandoDetailsInfo, CommandoShopTasks, CommandoTaskList, CommandoPhotoInfo and
            // CommandoResultInfo appear only in this constructor, so a brand-new file gets them
            // here after onCreate, not from onCreate.
            createTable(CommandoDetailsInfo.class, getWritableDatabase());
        } catch (Exception ex) {
        }

        try {
            createTable(CommandoShopTasks.class, getWritableDatabase());
        } catch (Exception ex) {
        }
        try {
            createTable(CommandoTaskList.class, getWritableDatabase());
        } catch (Exception ex) {
        }
        try {
            createTable(CommandoPhotoInfo.class, getWritableDatabase());
        } catch (Exception ex) {
        }
        try {
            createTable(CommandoResultInfo.class, getWritableDatabase());
        } catch (Exception ex) {
        }
        try {
            // NotifyInfo is also created in onCreate, in onUpgrade and again at 490; any exception
            // from a repeat call is dropped here.
            createTable(NotifyInfo.class, this.getWritableDatabase());
        } catch (Exception ex) {
        }

        try {
            createTable(ProductMoreInfo.class, getWritableDatabase());
        } catch (Exception ex) {
        }
        try {
            createTable(CommandoResult.class, getWritableDatabase());
        } catch (Exception ex) {
        }
        try {
            createTable(CommandoPhoto.class, getWritableDatabase());
        } catch (Exception ex) {
        }
        try {
            createTable(ComandoDetail.class, getWritableDatabase());
        } catch (Exception ex) {
        }
        try {
            // AuditResultHistoryInfo and FrameResultsInfoV2 exist only through this constructor;
            // AuditResultHistory gets its Summary and QcResult columns at 416 and 421, after it
            // has been created.
            createTable(AuditResultHistoryInfo.class, this.getWritableDatabase());
        } catch (Exception ex) {
        }
        try {
            createTable(FrameResultsInfoV2.class, this.getWritableDatabase());
        } catch (Exception ex) {
        }
        //POSM
        try {
            // These four POSM tables are created here and in onCreate, so both new and older files
            // end up with them; their columns are patched from 639 onward.
            createTable(CommandoInstallPosm.class, this.getWritableDatabase());
        } catch (Exception ex) {
        }
        try {
            createTable(CommandoPosmResultInfo.class, this.getWritableDatabase());
        } catch (Exception ex) {
        }
        try {
            createTable(CommandoPosmResultDetailInfo.class, this.getWritableDatabase());
        } catch (Exception ex) {
        }
        try {
            createTable(ComandoPosmPhotoInfo.class, this.getWritableDatabase());
        } catch (Exception ex) {
        }
        try {
            // Runs after AuditResultHistoryInfo is created at 391, so on a file that just gained
            // the table this check finds it.
            if (!isFieldExist("AuditResultHistory", "Summary"))
                execSQL("ALTER TABLE AuditResultHistory ADD COLUMN Summary TEXT");
        } catch (Exception ex) {
        }
        try {
            if (!isFieldExist("AuditResultHistory", "QcResult"))
                execSQL("ALTER TABLE AuditResultHistory ADD COLUMN QcResult TEXT");
        } catch (Exception ex) {
        }
        try {
            // AuditDetailU gets seven columns in separate blocks. Rows saved before a patch hold
            // NULL in the new column, not zero, for example in sumTarget and sumActual.
            if (!isFieldExist("AuditDetailU", "ShopId"))
                execSQL("ALTER TABLE AuditDetailU ADD COLUMN ShopId INTEGER");
        } catch (Exception ex) {
        }
        try {
            if (!isFieldExist("AuditDetailU", "FailedType"))
                execSQL("ALTER TABLE AuditDetailU ADD COLUMN FailedType TEXT");
        } catch (Exception ex) {
        }
        try {
            if (!isFieldExist("AuditDetailU", "PromotionId"))
                execSQL("ALTER TABLE AuditDetailU ADD COLUMN PromotionId INTEGER");
        } catch (Exception ex) {
        }
        try {
            if (!isFieldExist("AuditDetailU", "AuditDate"))
                execSQL("ALTER TABLE AuditDetailU ADD COLUMN AuditDate INTEGER");
        } catch (Exception ex) {
        }
        try {
            if (!isFieldExist("AuditDetailU", "isUploaded"))
                execSQL("ALTER TABLE AuditDetailU ADD COLUMN isUploaded INTEGER");
        } catch (Exception ex) {
        }
        try {
            if (!isFieldExist("AuditDetailU", "sumTarget"))
                execSQL("ALTER TABLE AuditDetailU ADD COLUMN sumTarget INTEGER");
        } catch (Exception ex) {
        }
        try {
            if (!isFieldExist("AuditDetailU", "sumActual"))
                execSQL("ALTER TABLE AuditDetailU ADD COLUMN sumActual INTEGER");
        } catch (Exception ex) {
        }
        try {
            // AuditSKUs gets ProductName and CateID here; QuantityOOSTarget was added to it at
            // 336.
            if (!isFieldExist("AuditSKUs", "ProductName"))
                execSQL("ALTER TABLE AuditSKUs ADD COLUMN ProductName TEXT");
        } catch (Exception ex) {
        }
        try {
            if (!isFieldExist("AuditSKUs", "CateID"))
                execSQL("ALTER TABLE AuditSKUs ADD COLUMN CateID INT");
        } catch (Exception ex) {
        }
        try {
            // RequestDetail gets IsRSS and IsSub here and ValueMaxField and SelectField at 494 and
            // 499, each checked on its own.
            if (!isFieldExist("RequestDetail", "IsRSS"))
                execSQL("ALTER TABLE RequestDetail ADD COLUMN IsRSS INT");
        } catch (Exception ex) {
        }
        try {
            if (!isFieldExist("RequestDetail", "IsSub"))
                execSQL("ALTER TABLE RequestDetail ADD COLUMN IsSub INT");
        } catch (Exception ex) {
        }
        try {
            // RequestDetailSetup is created only through this constructor, right before its Area
            // column is checked, so both can succeed in the same construction.
            createTable(RequestDetailSetup.class, getWritableDatabase());
        } catch (Exception ex) {
        }
        try {
            if (!isFieldExist("RequestDetailSetup", "Area"))
                execSQL("ALTER TABLE RequestDetailSetup ADD COLUMN Area TEXT");
        } catch (Exception ex) {
        }
        try {
            createTable(NotifyInfo.class, this.getWritableDatabase());
        } catch (Exception ex) {
        }
        try {
            if (!isFieldExist("RequestDetail", "ValueMaxField"))
                execSQL("ALTER TABLE RequestDetail ADD COLUMN ValueMaxField INT");
        } catch (Exception ex) {
        }
        try {
            if (!isFieldExist("RequestDetail", "SelectField"))
                execSQL("ALTER TABLE RequestDetail ADD COLUMN SelectField INT");
        } catch (Exception ex) {
        }
        try {
            // RequestAnswer, like RequestDetailSetup, is created only here and is not part of
            // onCreate.
            createTable(RequestAnswer.class, getWritableDatabase());
        } catch (Exception ex) {
        }
        try {
            if (!isFieldExist("RequestResults", "FieldSelect"))
                execSQL("ALTER TABLE RequestResults ADD COLUMN FieldSelect INT");
        } catch (Exception ex) {
        }
        /*POSM*/
        try {
            // Posm and PosmDetail are also created in onCreate; creating them here covers files
            // that were made before they were added.
            createTable(PosmInfo.class, getWritableDatabase());
        } catch (Exception ex) {
        }
        try {
            createTable(PosmDetailInfo.class, getWritableDatabase());
        } catch (Exception ex) {
        }
        // All seven Posm columns share one try block: if any check or ALTER throws, the ones after
        // it in this block are skipped until the next construction, while the ones before it stay
        // applied.
        try {
            if (!isFieldExist("Posm", "PosmCode"))
                execSQL("ALTER TABLE Posm ADD COLUMN PosmCode TEXT");
            if (!isFieldExist("Posm", "SetCode"))
                execSQL("ALTER TABLE Posm ADD COLUMN SetCode TEXT");
            if (!isFieldExist("Posm", "CTAContent"))
                execSQL("ALTER TABLE Posm ADD COLUMN CTAContent TEXT");
            if (!isFieldExist("Posm", "ShopFormat"))
                execSQL("ALTER TABLE Posm ADD COLUMN ShopFormat TEXT");
            if (!isFieldExist("Posm", "BarLength"))
                execSQL("ALTER TABLE Posm ADD COLUMN BarLength INTEGER");
            if (!isFieldExist("Posm", "Brand"))
                execSQL("ALTER TABLE Posm ADD COLUMN Brand TEXT");
            if (!isFieldExist("Posm", "Cate"))
                execSQL("ALTER TABLE Posm ADD COLUMN Cate TEXT");
        } catch (Exception ex) {
        }
        // Same shared-block rule for PosmDetail: a failure on TargetValue would leave Ratio,
        // IsDecimal and HistoryValue for a later construction.
        try {
            if (!isFieldExist("PosmDetail", "ShopId"))
                execSQL("ALTER TABLE PosmDetail ADD COLUMN ShopId INT");
            if (!isFieldExist("PosmDetail", "TargetValue"))
                execSQL("ALTER TABLE PosmDetail ADD COLUMN TargetValue INT");
            if (!isFieldExist("PosmDetail", "Ratio"))
                execSQL("ALTER TABLE PosmDetail ADD COLUMN Ratio INT");
            if (!isFieldExist("PosmDetail", "IsDecimal"))
                execSQL("ALTER TABLE PosmDetail ADD COLUMN IsDecimal INT");
            if (!isFieldExist("PosmDetail", "HistoryValue"))
                execSQL("ALTER TABLE PosmDetail ADD COLUMN HistoryValue TEXT");
        } catch (Exception ex) {
        }
        try {
            // Orderx has its own block, so it is still attempted when the PosmDetail group above
            // stops early.
            if (!isFieldExist("PosmDetail", "Orderx"))
                execSQL("ALTER TABLE PosmDetail ADD COLUMN Orderx INT");
        } catch (Exception ex) {
        }
        try {
            // PosmResultInfo, PosmHistoryInfo, PosmDetailsHistoryInfo and PosmQR are each created
            // in their own block; PosmQR exists from 569 onward, which the group below relies on.
            createTable(PosmResultInfo.class, getWritableDatabase());
        } catch (Exception ex) {
        }
        try {
            createTable(PosmHistoryInfo.class, getWritableDatabase());
        } catch (Exception ex) {
        }
        try {
            createTable(PosmDetailsHistoryInfo.class, getWritableDatabase());
        } catch (Exception ex) {
        }
        try {
            createTable(PosmQR.class, getWritableDatabase());
        } catch (Exception ex) {
        }
        try {
            // One shared block covers fifteen checks across PosmQR and PosmShopResult. A failure
            // on PosmShopResult's isCopy, for example, also skips UpdatedDate and HasPosmDetails
            // on PosmQR until the next construction.
            if (!isFieldExist("PosmQR", "AuditDate"))
                execSQL("ALTER TABLE PosmQR ADD COLUMN AuditDate INT");
            if (!isFieldExist("PosmQR", "QRCode"))
                execSQL("ALTER TABLE PosmQR ADD COLUMN QRCode TEXT");
            if (!isFieldExist("PosmQR", "Latitude"))
                execSQL("ALTER TABLE PosmQR ADD COLUMN Latitude DOUBLE");
            if (!isFieldExist("PosmQR", "Longitude"))
                execSQL("ALTER TABLE PosmQR ADD COLUMN Longitude DOUBLE");
            if (!isFieldExist("PosmQR", "PosmName"))
                execSQL("ALTER TABLE PosmQR ADD COLUMN PosmName TEXT");
            if (!isFieldExist("PosmQR", "QRNote"))
                execSQL("ALTER TABLE PosmQR ADD COLUMN QRNote TEXT");
            if (!isFieldExist("PosmQR", "IsLock"))
                execSQL("ALTER TABLE PosmQR ADD COLUMN IsLock INT");
            if (!isFieldExist("PosmQR", "PosmType"))
                execSQL("ALTER TABLE PosmQR ADD COLUMN PosmType INT");
            if (!isFieldExist("PosmQR", "LastUpdated"))
                execSQL("ALTER TABLE PosmQR ADD COLUMN LastUpdated TEXT");
            if (!isFieldExist("PosmQR", "SetCode"))
                execSQL("ALTER TABLE PosmQR ADD COLUMN SetCode TEXT");
            if (!isFieldExist("PosmQR", "PosmId"))
                execSQL("ALTER TABLE PosmQR ADD COLUMN PosmId INT");
            if (!isFieldExist("PosmShopResult", "isCopy"))
                execSQL("ALTER TABLE PosmShopResult ADD COLUMN isCopy INT");
            if (!isFieldExist("PosmShopResult", "CopyFromPosmDate"))
                execSQL("ALTER TABLE PosmShopResult ADD COLUMN CopyFromPosmDate INT");
            if (!isFieldExist("PosmQR", "UpdatedDate"))
                execSQL("ALTER TABLE PosmQR ADD COLUMN UpdatedDate INT");
            if (!isFieldExist("PosmQR", "HasPosmDetails"))
                execSQL("ALTER TABLE PosmQR ADD COLUMN HasPosmDetails INT");
        } catch (Exception ex) {
        }
        try {
            // PosmResult columns are split into three groups and two single checks, so a failure
            // in one group does not block PosmDate or isUploaded.
            if (!isFieldExist("PosmResult", "ValueStr"))
                execSQL("ALTER TABLE PosmResult ADD COLUMN ValueStr TEXT");
            if (!isFieldExist("PosmResult", "Status"))
                execSQL("ALTER TABLE PosmResult ADD COLUMN Status INT");
        } catch (Exception ex) {
        }
        try {
            if (!isFieldExist("PosmResult", "PosmId"))
                execSQL("ALTER TABLE PosmResult ADD COLUMN PosmId INT");
            if (!isFieldExist("PosmResult", "SurveyId"))
                execSQL("ALTER TABLE PosmResult ADD COLUMN SurveyId INT");
            if (!isFieldExist("PosmResult", "Value"))
                execSQL("ALTER TABLE PosmResult ADD COLUMN Value INT");
            if (!isFieldExist("PosmResult", "ShopId"))
                execSQL("ALTER TABLE PosmResult ADD COLUMN ShopId INTEGER");
        } catch (Exception ex) {
        }
        try {
            if (!isFieldExist("PosmResult", "PosmDate"))
                execSQL("ALTER TABLE PosmResult ADD COLUMN PosmDate INT");
        } catch (Exception ex) {
        }
        try {
            if (!isFieldExist("PosmResult", "isUploaded"))
                execSQL("ALTER TABLE PosmResult ADD COLUMN isUploaded INT");
        } catch (Exception ex) {
        }
        try {
            // CommandoTaskList was created at 358 in this constructor, so its SetCode patch can
            // apply on the same construction.
            if (!isFieldExist("CommandoTaskList", "SetCode"))
                execSQL("ALTER TABLE CommandoTaskList ADD COLUMN SetCode TEXT");
        } catch (Exception ex) {
        }
        try {
            // Six CommandoInstallPosm columns share this block; a failure stops the rest of the
            // group but not the CommandoPosmPhoto and CommandoPosmResult patches that follow.
            if (!isFieldExist("CommandoInstallPosm", "PosmDate"))
                execSQL("ALTER TABLE CommandoInstallPosm ADD COLUMN PosmDate INT");
            if (!isFieldExist("CommandoInstallPosm", "PosmInstallTime"))
                execSQL("ALTER TABLE CommandoInstallPosm ADD COLUMN PosmInstallTime INT");
            if (!isFieldExist("CommandoInstallPosm", "isUpload"))
                execSQL("ALTER TABLE CommandoInstallPosm ADD COLUMN isUpload INT");
            if (!isFieldExist("CommandoInstallPosm", "SetCode"))
                execSQL("ALTER TABLE CommandoInstallPosm ADD COLUMN SetCode TEXT");
            if (!isFieldExist("CommandoInstallPosm", "ShopId"))
                execSQL("ALTER TABLE CommandoInstallPosm ADD COLUMN ShopId INT");
            if (!isFieldExist("CommandoInstallPosm", "SurveyId"))
                execSQL("ALTER TABLE CommandoInstallPosm ADD COLUMN SurveyId INT");
        } catch (Exception ex) {
        }
        try {
            if (!isFieldExist("CommandoPosmPhoto", "CloudPath"))
                execSQL("ALTER TABLE CommandoPosmPhoto ADD COLUMN CloudPath TEXT");
        } catch (Exception ex) {
        }
        try {
            // isUpload, isDone and SaveTime on CommandoPosmResult each have their own block, so
            // each is added independently.
            if (!isFieldExist("CommandoPosmResult", "isUpload"))
                execSQL("ALTER TABLE CommandoPosmResult ADD COLUMN isUpload INT");
        } catch (Exception ex) {
        }
        try {
            if (!isFieldExist("CommandoPosmResult", "isDone"))
                execSQL("ALTER TABLE CommandoPosmResult ADD COLUMN isDone INT");
        } catch (Exception ex) {
        }
        try {
            if (!isFieldExist("CommandoPosmResult", "SaveTime"))
                execSQL("ALTER TABLE CommandoPosmResult ADD COLUMN SaveTime INT");
        } catch (Exception ex) {
        }
        try {
            // AuditDate, ShopId and isUpload on CommandoPosmPhoto share one block; CloudPath was
            // handled on its own at 654.
            if (!isFieldExist("CommandoPosmPhoto", "AuditDate"))
                execSQL("ALTER TABLE CommandoPosmPhoto ADD COLUMN AuditDate INT");
            if (!isFieldExist("CommandoPosmPhoto", "ShopId"))
                execSQL("ALTER TABLE CommandoPosmPhoto ADD COLUMN ShopId INT");
            if (!isFieldExist("CommandoPosmPhoto", "isUpload"))
                execSQL("ALTER TABLE CommandoPosmPhoto ADD COLUMN isUpload INT");
        } catch (Exception ex) {
        }
        try {
            // QRCode is added to both AuditResult and StoreList, each in its own block.
            if (!isFieldExist("AuditResult", "QRCode"))
                execSQL("ALTER TABLE AuditResult ADD COLUMN QRCode TEXT");
        } catch (Exception ex) {
        }
        try {
            if (!isFieldExist("StoreList", "QRCode"))
                execSQL("ALTER TABLE StoreList ADD COLUMN QRCode TEXT");
        } catch (Exception ex) {
        }
        try {
            if (!isFieldExist("AuditPhotos", "SetCode"))
                execSQL("ALTER TABLE AuditPhotos ADD COLUMN SetCode TEXT");
        } catch (Exception ex) {
        }
        try {
            // ExpDate and SupplierPhone share a block, so if ExpDate fails SupplierPhone is left
            // for a later construction.
            if (!isFieldExist("PosmQR", "ExpDate"))
                execSQL("ALTER TABLE PosmQR ADD COLUMN ExpDate TEXT");
            if (!isFieldExist("PosmQR", "SupplierPhone"))
                execSQL("ALTER TABLE PosmQR ADD COLUMN SupplierPhone TEXT");
        } catch (Exception ex) {
        }
        try {
            // TaskAction and TaskActionDetails are also built in onCreate; these calls cover older
            // files, and their columns are checked right after.
            createTable(TaskAction.class, this.getWritableDatabase());
        } catch (Exception ex) {
        }
        try {
            createTable(TaskActionDetails.class, this.getWritableDatabase());
        } catch (Exception ex) {
        }
        try {
            if (!isFieldExist("TaskAction", "isDone"))
                execSQL("ALTER TABLE TaskAction ADD COLUMN isDone Int");
        } catch (Exception ex) {
        }
        try {
            // All four TaskActionDetails columns share one block, so they are applied in this
            // order and stop together on the first failure.
            if (!isFieldExist("TaskActionDetails", "PositionTask"))
                execSQL("ALTER TABLE TaskActionDetails ADD COLUMN PositionTask Int");
            if (!isFieldExist("TaskActionDetails", "CleanTask"))
                execSQL("ALTER TABLE TaskActionDetails ADD COLUMN CleanTask Int");
            if (!isFieldExist("TaskActionDetails", "PosmTask"))
                execSQL("ALTER TABLE TaskActionDetails ADD COLUMN PosmTask Int");
            if (!isFieldExist("TaskActionDetails", "ExtraValueForm"))
                execSQL("ALTER TABLE TaskActionDetails ADD COLUMN ExtraValueForm TEXT");
        } catch (Exception ex) {
        }
        try {
            // QRPosmDetailInfo is created only through this constructor.
            createTable(QRPosmDetailInfo.class, this.getWritableDatabase());
        } catch (Exception ex) {
        }
        try {
            // SegmentId and SegmentName share a block; Price, QuantityOOS and FormulaCode were
            // added to PromotionSKU earlier in separate blocks.
            if (!isFieldExist("PromotionSKU", "SegmentId"))
                execSQL("ALTER TABLE PromotionSKU ADD COLUMN SegmentId Int");
            if (!isFieldExist("PromotionSKU", "SegmentName"))
                execSQL("ALTER TABLE PromotionSKU ADD COLUMN SegmentName TEXT");
        } catch (Exception ex) {
        }
        try {
            // CheckInTime and CheckOutTime each get their own block; "Int" contains "INT", so
            // SQLite gives both columns integer affinity.
            if (!isFieldExist("AuditResult", "CheckInTime"))
                execSQL("ALTER TABLE AuditResult ADD COLUMN CheckInTime Int");
        } catch (Exception ex) {
        }
        try {
            if (!isFieldExist("AuditResult", "CheckOutTime"))
                execSQL("ALTER TABLE AuditResult ADD COLUMN CheckOutTime Int");
        } catch (Exception ex) {
        }
    }

    /**
     * Builds the base set of tables when the file is first created. Unlike the constructor, none
     * of these calls is wrapped, so an exception from any createTable leaves the method and the
     * tables after it are not created here. Twelve entities are not in this list and get their
     * tables only from the constructor, among them LogInfo, the Commando task and result tables,
     * RequestDetailSetup, RequestAnswer and QRPosmDetailInfo.
     */
    @Override // tao bang.
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        createTable(HelperInfo.class, sqLiteDatabase);
        createTable(OutOfStockInfo.class, sqLiteDatabase);
        createTable(StoreListInfo.class, sqLiteDatabase);
        createTable(PromotionSKUInfo.class, sqLiteDatabase);
        createTable(PromotionStoreInfo.class, sqLiteDatabase);
        createTable(CategoryInfo.class, sqLiteDatabase);
        createTable(PromotionInfo.class, sqLiteDatabase);
        createTable(AuditSKUInfo.class, sqLiteDatabase);
        createTable(AuditResultInfo.class, sqLiteDatabase);
        createTable(AuditDetailV2Info.class, sqLiteDatabase);
        createTable(AuditPhotoInfo.class, sqLiteDatabase);
        createTable(FunctionInfo.class, sqLiteDatabase);
        createTable(FunctionItemInfo.class, sqLiteDatabase);
        createTable(FunctionItemDetailInfo.class, sqLiteDatabase);
        createTable(StoreCommentInfo.class, sqLiteDatabase);
        createTable(AudioInfo.class, sqLiteDatabase);
        createTable(ReceivedawardInfo.class, sqLiteDatabase);
        createTable(ProductbyStoreInfo.class, sqLiteDatabase);
        createTable(ProductDescriptionInfo.class, sqLiteDatabase);
        createTable(MasterListInfo.class, sqLiteDatabase);
        createTable(FrameResultsInfo.class, sqLiteDatabase);
        createTable(AuditDetailInfo.class, sqLiteDatabase);
        createTable(RequestInfo.class, sqLiteDatabase);
        createTable(RequestDetailInfo.class, sqLiteDatabase);
        createTable(RequestResultsInfo.class, sqLiteDatabase);
        createTable(RequestPhotoInfo.class, sqLiteDatabase);
        createTable(ProductMoreInfo.class, sqLiteDatabase);
        createTable(CommandoResult.class, sqLiteDatabase);
        createTable(CommandoPhoto.class, sqLiteDatabase);
        createTable(ComandoDetail.class, sqLiteDatabase);
        createTable(NotifyInfo.class, sqLiteDatabase);
        // POSM
        createTable(PosmInfo.class, sqLiteDatabase);
        createTable(PosmDetailInfo.class, sqLiteDatabase);
        createTable(PosmResultInfo.class, sqLiteDatabase);
        createTable(PosmShopResult.class, sqLiteDatabase);
        createTable(StoreSOSInfo.class, sqLiteDatabase);
        createTable(SOSResult.class, sqLiteDatabase);
        createTable(SOSResultDetailInfo.class, sqLiteDatabase);
        createTable(CommandoInstallPosm.class, sqLiteDatabase);
        createTable(CommandoPosmResultInfo.class, sqLiteDatabase);
        createTable(CommandoPosmResultDetailInfo.class, sqLiteDatabase);
        createTable(ComandoPosmPhotoInfo.class, sqLiteDatabase);
        createTable(PosmHistoryInfo.class, sqLiteDatabase);
        createTable(PosmDetailsHistoryInfo.class, sqLiteDatabase);
        createTable(PosmQR.class, sqLiteDatabase);
        createTable(TaskAction.class, sqLiteDatabase);
        createTable(TaskActionDetails.class, sqLiteDatabase);
    }

    /**
     * Called when the versionCode passed as schema version is higher than the file's stored
     * version. It acts only on the two exact codes below; for any other new version it does
     * nothing, and missing tables and columns are then added by the constructor patches.
     */
    @Override // update khi cap nhat .
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // Matches only an exact code: an upgrade whose new versionCode equals 20170914 creates
            // ProductMoreInfo, while one to 20170915 does not. Both tables are also created by the
            // constructor.
            if (newVersion == 20170914)
                createTable(ProductMoreInfo.class, db);

            // Same exact-match rule for NotifyInfo with code 220181015; this call and the one
            // above share a try block, and any exception is dropped, so a failed upgrade step does
            // not stop the database from opening here.
            if (newVersion == 220181015)
                createTable(NotifyInfo.class, db);

        } catch (Exception ex) {

        }


    }
}
