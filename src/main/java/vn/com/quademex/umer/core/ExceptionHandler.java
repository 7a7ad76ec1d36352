/*
 * Catches an uncaught exception and builds a plain-text report of the stack trace plus device and
 * firmware fields from Build. It offers the report through an email chooser, logs it and then
 * kills the process. The Activity given at construction supplies the resources, the package
 * manager and the startActivity call.
 */
package vn.com.quademex.umer.core;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;

import java.io.PrintWriter;
import java.io.StringWriter;

import vn.com.welrinix.library.logs.Logs;

public class ExceptionHandler implements  Thread.UncaughtExceptionHandler {

    private final Activity myContext;
    private final String LINE_SEPARATOR = "\n";

    public ExceptionHandler(Activity context) {
       this.myContext = context;
    }

    /**
     * Runs on the thread that threw. Any exception raised while building or sending the report is
     * swallowed here.
     */
    public void uncaughtException(Thread thread, Throwable exception) {
        try {
            StringWriter stackTrace = new StringWriter();
            exception.printStackTrace(new PrintWriter(stackTrace));
            StringBuilder errorReport = new StringBuilder();
            errorReport.append("************ CAUSE OF ERROR ************\n\n");
            errorReport.append(stackTrace.toString());

            errorReport.append("\n************ DEVICE INFORMATION ***********\n");
            errorReport.append("Brand: ");
            errorReport.append(Build.BRAND);
            errorReport.append("\nDevice: ");
            errorReport.append(Build.DEVICE);
            errorReport.append("\nModel: ");
            errorReport.append(Build.MODEL);
            errorReport.append("\nId: ");
            errorReport.append(Build.ID);
            errorReport.append("\nProduct: ");
            errorReport.append(Build.PRODUCT);
            errorReport.append("\n\n************ FIRMWARE ************\n");

            errorReport.append("SDK: ");
            errorReport.append(Build.VERSION.SDK);
            errorReport.append("\nRelease: ");
            errorReport.append(Build.VERSION.RELEASE);
            errorReport.append("\nIncremental: ");
            errorReport.append(Build.VERSION.INCREMENTAL);
            errorReport.append("Verson: " + getVersion());
            errorReport.append(Build.VERSION.INCREMENTAL);
            errorReport.append(LINE_SEPARATOR);

            String appname = "";
            // Looks up app_name by its resource name rather than an R constant; getIdentifier
            // returns 0 when the string is absent, which leaves the subject and chooser prefix
            // empty.
            int appnameid = myContext.getResources().getIdentifier("app_name", "string", myContext.getPackageName());
            if (appnameid > 0)
                appname = myContext.getString(appnameid);

		// ACTION_SENDTO with a mailto URI limits the chooser to email apps, and the report travels
		// as the body text.
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "crash-report@mail.example;developer@mail.example", null));
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, appname + ": Gửi thông báo lỗi phần mềm");
            sendIntent.putExtra(Intent.EXTRA_TEXT, errorReport.toString());
            myContext.startActivity(Intent.createChooser(sendIntent, appname + ": Gửi thông báo lỗi..."));
            Logs.e(myContext.getClass().getName(), errorReport.toString());


            // The chooser was started before this point, so the email app is left to carry the
            // report after this process is gone.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        } catch (Exception ex) { }
    }

    /**
     * Returns the installed package's versionName, or null if the lookup throws.
     */
    public String getVersion() {
        String version = null;
        try {
            PackageInfo info = myContext.getPackageManager().getPackageInfo(myContext.getPackageName(), 0);
            version = info.versionName;

        } catch (Exception ex) {

        }

        return version;
    }
}
