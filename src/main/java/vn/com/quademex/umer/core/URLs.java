/*
 * Holds the endpoint and page addresses plus a date helper. Most addresses are built at class load
 * by appending a handler or page path to ROOT, and a few use other hosts. A separate pipeline base
 * has its own download and upload paths. TODAY() formats the current date for use alongside these
 * calls.
 */
package vn.com.quademex.umer.core;

import java.text.SimpleDateFormat;
import java.util.Date;

public class URLs {
    /**
     * These int and String fields are compile-time constants, so Java inlines them into calling
     * classes; changing one requires recompiling the callers.
     */
    public final static int IsCheckCheating = 0;

    /**
     * ROOT ends with a slash, so each path appended below starts without one.
     */
    public final static String ROOT = "https://portal-app.example/";
    public final static String ROOT_OLD = "http://legacy-web.example:1103/";
    /**
     * A concatenation of constant strings is itself a compile-time constant, so these values are
     * also fixed when compiled.
     */
    public final static String LOGIN = ROOT + "Login.ashx";
    public final static String CONFIRM = ROOT + "pages/Confirm.aspx";
    public final static String FORMULA_JS = ROOT + "js/umer_p.html";
    public final static String DOWNLOAD = ROOT + "DownloadData2018.ashx";
    public final static String UPLOADIMAGE = ROOT + "UploadImageV3.ashx";
    public final static String UPLOADDATA = ROOT + "UploadDataV3.ashx";
    public final static String UPLOADAUDIO = ROOT + "UploadAudio.ashx";
    // v New upload file
    public final static String UPLOADIMAGE2021 = ROOT + "UploadImage2021.ashx";
    public final static String UPLOADDATA2021 = ROOT + "UploadData2021.ashx";
    public final static String UPLOADAUDIO2021 = ROOT + "UploadAudio2021.ashx";
    public static final String MESSENGER = ROOT + "Messenger.ashx";
    public static final String get_employee_performance = ROOT + "EmployeePerformance.ashx";
    public static final String get_employee_department = ROOT + "EmployeeDepartment.ashx";
    public static final String get_shop_data_summary = ROOT + "EmployeeLocation.ashx";
    public static final String get_shop_employee_map = ROOT + "ShopEmployeeMap.ashx";

    /**
     * This is an absolute address on another host and does not follow changes to ROOT.
     */
    public static final String get_profile_detect = "https://profile-service.example/api/Publish/Get_Employee_Image_face";

    public final static String POSM_QR_INFO = ROOT + "PosmQRInfo.ashx";
    /**
     * Uses plain http with an explicit port and does not depend on ROOT.
     */
    public final static String QRCODE = "http://records.example:80/QRCodeSaveFile.ashx";
    public final static String POSM = ROOT + "pages/Posm.aspx";
    public final static String POSMQR_PAGE = ROOT + "pages/PosmQR.aspx";
    public final static String TIME = ROOT + "Time.ashx";
    public final static String TIMEONLINE = ROOT + "TimeOnline.ashx";
    public final static String NOTIFY = ROOT + "pages/notify.html";
    public final static String CHECKSURVEY = ROOT + "CheckSurveyAnswer.ashx";

    public static final String get_shop_result = "https://portal-web.example/pages/Result";
    public final static String PROFILE_PAGE = "https://portal-web.example/pages/Info/Employee";
    public final static String KPI_PAGE = "https://portal-web.example/pages/Info/EmployeeKPI";
    public final static String TRAINING_PAGE = "https://learning.example/login/";
    /**
     * The value ends with "?", so callers can append a query string directly.
     */
    public final static String ATTENDANT_REQ = "https://portal-web.example/pages/Mobile/home?";
    public final static String EMPLOYEEPERFORMANCE = ROOT + "performance/";
    public final static String EMP_MAN_PAGE = ROOT + "pagex/emp-view.aspx";
    public final static String EMP_DAILY_CHECKIN = ROOT + "pagex/emp-reg-work.aspx";
    public final static String EMP_WORK_MAN = ROOT + "EmployeeWorkMan.ashx";
    public final static String EMP_FACE_PROFILE = ROOT + "pagex/emp-profile.aspx";
    // Coaching
    public final static String COACHING = "https://coaching.example/summary-coaching";

    /*
     *
     * DataPipeLine UMer
     *
     * */
    public final static int isActivePL = 0;
    /**
     * Unlike ROOT, this has no trailing slash, so each pipeline path begins with "/".
     */
    public final static String ROOT_PL = "https://pipeline.example";
    public final static String DOWNLOAD_PL = ROOT_PL + "/DownloadData";
    public final static String UPLOAD_PL = ROOT_PL + "/UploadData";

    // TIME ----------------------------------------------------------------------------------------------
    public static String TODAY() {
        // Produces an eight-digit year, month, day string in the device's default time zone, so
        // lexical order matches date order. A new formatter per call avoids sharing
        // SimpleDateFormat, which is not thread-safe.
        return new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()));
    }
}
