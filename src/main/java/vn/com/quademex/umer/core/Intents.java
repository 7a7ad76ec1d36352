/*
 * Names intent action strings as constants, so each string is written once and referenced by field
 * name.
 */
package vn.com.quademex.umer.core;

public class Intents {
    public static final String ACTION_DOWNLOAD_DATA = "action.quademex.download_data";
    /**
     * Differs from ACTION_DOWNLOAD_DATA only by the _versioncode suffix, so exact string matching
     * keeps the two apart.
     */
    public static final String ACTION_DOWNLOAD_DATA_VERSION = "action.quademex.download_data_versioncode";
    public static final String ACTION_UPLOAD_DATA = "action.quademex.upload_data";
    public static final String ACTION_UPLOAD_DATAPL = "action.quademex.upload_datapl";
    public static final String ACTION_UPLOAD_IMAGE = "action.quademex.upload_image";
    public static final String ACTION_UPLOAD_AUDIO = "action.quademex.upload_audio";
    public static final String ACTION_DELETE_DATA = "action.quademex.delete_data";
    public static final String ACTION_DELETE_FILE = "action.quademex.delete_file";
    public static final String ACTION_MESSENGER = "action.quademex.messenger";
    public static final String ACTION_EXPORT_PHOTO = "action.quademex.export_photo";
    /**
     * Unlike every other constant here, this value does not start with action.quademex., so that
     * prefix can't be used to tell it apart from the others.
     */
    public static final String ACTION_LOCAL_TIME = "audit.ocd.time";
    public static final String ACTION_GETTIME_CHECKOUT = "action.quademex.gettime_checkout";
    public static final String ACTION_QRCODE = "action.quademex.qrcode";
}
