/*
 * Provides shared activity behaviour: it installs a crash reporter, keeps a local time service
 * running, asks for phone-state permission and, on each resume, shows unread notifications in
 * full-screen web-view dialogs. It also checks device settings that affect time and location (mock
 * location, time zone offset, automatic time). It does this either by prompting the user directly
 * (checking) or by returning a TimeLocationInfo for the caller to act on (checkingTimeLoaction).
 * Most dialog helpers write into the alert field, while createDialog builds into the Dialog field
 * that showDialog and dismissDialog then use, so createDialog must run first. The notification
 * controller created in onCreate is used by NotifyApp and ViewNotify, so onCreate must complete
 * before onResume.
 */
package vn.com.quademex.umer.ui;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.provider.Settings.Global;
import android.provider.Settings.SettingNotFoundException;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import vn.com.quademex.umer.R;
import vn.com.quademex.umer.controllers.StoreListController;
import vn.com.quademex.umer.core.Helper;
import vn.com.quademex.umer.core.Utility;
import vn.com.quademex.umer.entities.JSONLogin;
import vn.com.quademex.umer.entities.NotifyInfo;
import vn.com.quademex.umer.services.LocalTimeService;
import vn.com.welrinix.library.core.StringUtils;

public class YActivity extends YFragmentActivity {
    /**
     * Loaded from Helper in onCreate; ViewNotify reads its access_token when building the
     * notification URL, so it must be non-null whenever a notification is shown online.
     */
    public JSONLogin USER = null;
    /**
     * Private preferences file named "images", opened in onCreate and reachable by subclasses
     * through protected access.
     */
    protected SharedPreferences SHAREPHOTO;
    /**
     * Holds the most recent dialog built by Alert, Confirm and their variants; each call replaces
     * the reference without dismissing the earlier dialog, so several can be on screen at once.
     */
    private AlertDialog alert;
    /**
     * Supplies notifications to NotifyApp and records viewed ones in ViewNotify; created in
     * onCreate.
     */
    private StoreListController scontroller;
    /**
     * Built only by createDialog and then shown or hidden by showDialog and dismissDialog; it is
     * null until createDialog has run, so calling those two earlier throws NullPointerException.
     */
    protected AlertDialog Dialog = null;

    /**
     * Request code sent with the READ_PHONE_STATE request, for matching the answer in a
     * permission-result callback.
     */
    public static final int STATE_PERMISSIONS_REQUEST = 99;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Replaces the default handler for every thread in the process: on any uncaught exception
        // it builds a plain-text report of the stack trace plus build and firmware fields, offers
        // it through a send chooser, then terminates the process. Any exception while doing so is
        // swallowed.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                try {
                    Writer result = new StringWriter();
                    PrintWriter printWriter = new PrintWriter(result);
                    // Prints the full trace, with its causes, into the in-memory writer so it can
                    // be sent as text.
                    e.printStackTrace(printWriter);
                    String stacktrace = result.toString();
                    result.close();

                    String cause = "************ CAUSE OF ERROR ************\n\n" + stacktrace;

                    String infoDevice = "\n************ DEVICE INFORMATION ***********\n" +
                            "Brand: " + Build.BRAND + "\n" +
                            "Device: " + Build.DEVICE + "\n" +
                            "Model: " + Build.MODEL + "\n" +
                            "Id: " + Build.ID + "\n" +
                            "Product: " + Build.PRODUCT + "\n" +
                            "\n************ FIRMWARE ************\n" +
                            "SDK: " + Build.VERSION.SDK + "\n" +
                            "Release: " + Build.VERSION.RELEASE + "\n" +
                            "Incremental: " + Build.VERSION.INCREMENTAL + "\n";

                    // Looks the app name up by resource name; getIdentifier returns 0 when it is
                    // absent, and the name then stays empty, giving a subject of ": Gửi thông báo
                    // lỗi phần mềm".
                    int resId = getResources().getIdentifier("app_name", "string", getPackageName());
                    String appName = "";
                    if (resId > 0) {
                        appName = getString(resId);
                    }

                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"crash1@mail.example;crash2@mail.example;crash3@mail.example;"});
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, appName + ": Gửi thông báo lỗi phần mềm");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, cause + infoDevice);
                    // Wraps the send intent in a chooser so the user picks the mail or sharing
                    // app.
                    YActivity.this.startActivity(Intent.createChooser(sendIntent, appName + ": Gửi thông báo lỗi..."));

                    // Terminates the process once the chooser has been requested.
                    System.exit(0);
                } catch (Exception ignored) {

                }
            }
        });
        // Starts the time service before the window and user are set up; a failure there is
        // reported in an alert rather than stopping onCreate.
        RegistryTimer();

        // Hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        SHAREPHOTO = getSharedPreferences("images", MODE_PRIVATE);
        USER = Helper.getUser(this);
        scontroller = new StoreListController(this);
        // Runs last, after scontroller exists, and may open a permission prompt over the new
        // activity.
        checkStatePermission();
    }

    public void checkStatePermission() {

        // Prompts only while READ_PHONE_STATE is not granted; the dialog is not cancelable and has
        // a single button whose click fires the system request.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            Confirm3("Thông báo", "Bạn cần cho phép ứng dụng truy cập trạng thái của thiết bị này",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions();
                        }
                    });
        }
    }

    public void requestPermissions() {
        // Uses the framework Activity.requestPermissions, tagging the request with
        // STATE_PERMISSIONS_REQUEST (99).
        requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, STATE_PERMISSIONS_REQUEST);
    }

    public void SetTimeAction(String time) {
        ActionBar actionBar;
        // Does nothing when the window has no action bar.
        if ((actionBar = this.getActionBar()) != null)
            actionBar.setSubtitle(time);
    }

    private void RegistryTimer() {
        try {
            // Checks first so that a service already running is not sent another start command.
            boolean mServiceRunning = Utility.isMyServiceRunning(LocalTimeService.class, this);
            if (!mServiceRunning) {
                Intent serviceIntent = new Intent(this, LocalTimeService.class);
                startService(serviceIntent);
            }
        } catch (Exception ex) {
            // Any exception here is shown in an alert prefixed with "Timer: ".
            Alert("Thông báo", "Timer: " + ex.toString());
        }
    }

    @Override
    protected void onResume() {
        // Both run on every resume, before the framework's onResume, so unread notifications pop
        // up each time the activity returns to the front.
        checkCheating();
        NotifyApp();

        super.onResume();
    }

    // No checks are performed here.
    public void checkCheating() {
    }

    // Always reports the date/time as automatic.
    public boolean isTimeAutomatic(Context c) {
        return true;
    }

    /*
    Kiem tra ngay gio tu dong
     */
    void checkAutoTime() {
        // Relies on isTimeAutomatic; when it reports false, shows a non-cancelable alert whose OK
        // button gets an empty click listener.
        if (!isTimeAutomatic(this)) {
            Alert("Bạn vui lòng cài đặt ngày giờ ở chế độ tự động sau đó mở lại ứng dụng !", new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // Setting the button's click listener after show replaces the default close
                    // behaviour, so with setCancelable(false) the alert stays until the app is
                    // left.
                    Button btnOK = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                    btnOK.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
            });
        }
    }

    /*
Kiem tra mui gio
*/
    void checkTimeZone() {
        // GetTimeZone yields the device's current UTC offset, so any zone not at UTC+7, for
        // example "+0000" for UTC, shows the alert.
        if (!GetTimeZone().equals("+0700")) {
            Alert("Bạn vui lòng cài đặt lại múi giờ tự động sau đó mở lại ứng dụng !", new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // As in checkAutoTime, the empty listener keeps the alert open.
                    Button btnOK = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                    btnOK.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
            });
        }
    }

    void checkEnableDeveloperMode() {
        // Reads the developer-options flag with a default of 0, so an absent setting counts as
        // off; 1 means enabled.
        if (Settings.Secure.getInt(getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) == 1) {
            Alert("Vui lòng tắt chế độ 'Tuỳ chọn nhà phát triển' sau đó mở lại ứng dụng !", new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // Same blocking OK button as in the two checks above.
                    Button btnOK = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                    btnOK.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
            });
        }
    }

    public boolean isFromMockLocation(Location location) {
        // Inspects this particular fix rather than a system setting, unlike isMockSettingsON.
        return location.isFromMockProvider();
    }

    protected void NotifyApp() {
        // A null or empty list shows nothing.
        List<NotifyInfo> data = scontroller.GetListNotify();
        if (data != null && data.size() > 0) {
            for (NotifyInfo n : data) {
                // IsView equal to 1 marks a notification already seen; each other one opens its
                // own full-screen dialog with flag 1, so three unseen items stack three dialogs,
                // the last one on top.
                if (n.IsView != 1) {
                    ViewNotify(n, 1);
                }
            }
        }
    }

    public void Alert(String msg, OnShowListener listener) {
        // Delegates with icon 0 and a null title, so neither is set.
        Alert(0, null, msg, listener);
    }

    public void Alert(int icon, String title, String msg, OnShowListener listener) {
        // The OK button has no listener, so a press just closes the dialog unless the show
        // listener replaces its behaviour.
        alert = new AlertDialog.Builder(this).setPositiveButton(android.R.string.ok, null).create();
        // Only positive resource ids are applied; 0 means no icon.
        if (icon > 0)
            alert.setIcon(icon);
        alert.setCancelable(false);
        // Skips the title when it is null or blank.
        if (!StringUtils.IsNullOrWhiteSpace(title)) {
            alert.setTitle(title);
        }
        alert.setMessage(msg);
        // The listener runs after show, when the buttons exist; the check methods above use this
        // hook to change the OK button.
        alert.setOnShowListener(listener);
        alert.show();
    }

    public void ViewNotify(NotifyInfo n, int flag) {
        // Screen size in pixels, used below as the popup's minimum size so it fills the display.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        YActivity.this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View popupView = layoutInflater.inflate(R.layout.popup_notify, null);
        TextView textview1 = (TextView) popupView.findViewById(R.id.txtMess);
        ProgressBar progressBar = (ProgressBar) popupView.findViewById(R.id.progressBar_notify);
        // The plain text view stays hidden in both branches below; only its text changes.
        textview1.setVisibility(View.GONE);
        ObservableWebView textterms = (ObservableWebView) popupView.findViewById(R.id.textterms);
        // Online: load the notification page in the web view and mark it viewed. Offline: hide the
        // web view and, with flag 1, also show a prompt whose button finishes this activity.
        if (Utility.isNetworkConnected(YActivity.this)) {
            textview1.setText(n.Title);
            textterms.setVisibility(View.VISIBLE);
            // The page gets the user's access token and the notification id as query parameters;
            // for id 42 the URL ends in "&NotifyId=42".
            String url = "https://notify.example/pages/notify.html" + "?access_token=" + USER.access_token + "&NotifyId=" + n.NotifyId;
            textterms.loadUrl(url);
            WebSettings set = textterms.getSettings();
            set.setJavaScriptEnabled(true);
            set.setJavaScriptCanOpenWindowsAutomatically(true);
            textterms.setWebChromeClient(new WebChromeClient());
            textterms.getSettings().setSupportMultipleWindows(true);
            // The custom client shows the progress bar while pages load, handles timeouts and SSL
            // errors, and keeps link navigation inside the popup.
            textterms.setWebViewClient(new MyWebViewClient(progressBar));
            set.setPluginState(WebSettings.PluginState.ON_DEMAND);
            set.setMediaPlaybackRequiresUserGesture(false);
            // Marks the notification viewed as soon as loading starts, not when the page finishes,
            // so a failed load still counts as seen.
            scontroller.UpdateNotifyView(n.NotifyId);
        } else {
            if (flag == 1) {
                // Only the NotifyApp path (flag 1) shows this prompt; any other flag just shows
                // the offline popup.
                Confirm3("Thông báo", "Bạn cần có kết nối Internet để xem thông báo!", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Pressing the single button closes this activity as well as the dialog.
                        finish();
                    }
                });
            }
            textterms.setVisibility(View.GONE);
            textview1.setText("Bạn cần có kết nối Internet để xem thông báo");
        }

        popupView.setMinimumHeight(height);
        popupView.setMinimumWidth(width);

        // A plain Dialog with a full-screen theme; it is not kept in a field, so no code here can
        // dismiss it later.
        Dialog dialog = new Dialog(YActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(popupView);
        dialog.setTitle("Thông báo");

        // show it
        if (!dialog.isShowing()) {
            dialog.show();
        }

    }

    /**
     * Holds the progress bar from the popup layout; a new client is made for each notification.
     */
    private class MyWebViewClient extends WebViewClient {
        ProgressBar progressBar;

        public MyWebViewClient(ProgressBar p) {
            this.progressBar = p;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Handles only timeouts, matched by error code or by description text, by loading a
            // bundled asset page; other errors keep the default WebView behaviour.
            if (errorCode == WebViewClient.ERROR_TIMEOUT || description.equalsIgnoreCase("ERR_TIMED_OUT")) {
                view.loadUrl("file:///android_asset/myerrorpage.html");
            }
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // Shows the SSL error text in a confirm dialog; both Ok and Cancel call cancel on the
            // handler, so the page never loads past an SSL error.
            Confirm("Thông báo", error.toString(), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            }, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            try {
                // Any exception from the progress bar is swallowed so page loading continues.
                progressBar.setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            try {
                progressBar.setVisibility(View.GONE);
            } catch (Exception e) {
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads every link in this same view and returns true, so no link leaves the popup for
            // a browser.
            view.loadUrl(url);
            return true;
        }

    }

    private String GetTimeZone() {
        // Only the output zone matters: SimpleDateFormat formats in the default time zone, so "Z"
        // gives the device's offset, such as "+0700" in a UTC+7 zone or "-0500" five hours behind
        // UTC; the GMT calendar only supplies the instant.
        Calendar mCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
        Date currentLocalTime = mCalendar.getTime();
        DateFormat date = new SimpleDateFormat("Z");
        String localTime = date.format(currentLocalTime);

        return localTime;
    }

    public static boolean isMockSettingsON(Context context) {
        // An absent setting counts as off.
        String mock = Settings.Secure.getString(context.getContentResolver(), "mock_location");
        // Any value other than "0", such as "1", counts as on.
        return mock != null && !mock.equals("0");
    }

    public void Confirm(String title, String message, OnClickListener l1, OnClickListener l2) {
        // Not cancelable, so only Ok (l1) or Cancel (l2) closes it; setButton and setButton2 fill
        // the positive and negative slots.
        alert = (new AlertDialog.Builder(this)).create();
        alert.setIcon(R.drawable.ic_launcher);
        alert.setCancelable(false);
        alert.setTitle(title);
        alert.setMessage(message);
        alert.setButton("Ok", l1);
        alert.setButton2("Cancel", l2);

        alert.show();
    }

    public void Confirm(String title, String message, final OnClickListener l1, final OnClickListener l2, final OnClickListener l3) {
        alert = (new AlertDialog.Builder(YActivity.this)).create();
        alert.setIcon(R.drawable.ic_launcher);
        alert.setCancelable(false);
        alert.setTitle(title);
        alert.setMessage(message);
        // Slots: Cancel is positive, No is neutral, Yes is negative, so l1 receives
        // BUTTON_NEGATIVE as which when Yes is pressed.
        alert.setButton("Cancel", l3);
        alert.setButton3("No", l2);
        alert.setButton2("Yes", l1);

        alert.show();
    }

    public void Confirm1(String title, String message, OnClickListener l1) {
        alert = (new AlertDialog.Builder(YActivity.this)).create();
        alert.setIcon(R.drawable.ic_launcher);
        alert.setCancelable(false);
        alert.setTitle(title);
        alert.setMessage(message);
        alert.setButton("CÓ", l1);
        // The built-in KHÔNG button just closes the dialog.
        alert.setButton2("KHÔNG", new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.show();
    }

    public void Confirm3(String title, String message, OnClickListener l1) {
        alert = (new AlertDialog.Builder(this)).create();
        alert.setIcon(R.drawable.ic_launcher);
        alert.setCancelable(false);
        alert.setTitle(title);
        alert.setMessage(message);
        // Single button; because the dialog is not cancelable, the user must press it, and l1 then
        // runs.
        alert.setButton("CÓ", l1);
        alert.show();
    }

    public void Confirm4(String title, String message, String okbuttom, OnClickListener l1) {
        alert = (new AlertDialog.Builder(this)).create();
        alert.setIcon(R.drawable.ic_launcher);
        alert.setCancelable(false);
        alert.setTitle(title);
        alert.setMessage(message);
        // Same as Confirm3 but with a button label chosen by the caller.
        alert.setButton(okbuttom, l1);
        alert.show();
    }

    public void Confirm1(String title, String message, OnClickListener l1, final OnClickListener l2) {
        alert = (new AlertDialog.Builder(YActivity.this)).create();
        alert.setIcon(R.drawable.ic_launcher);
        alert.setCancelable(false);
        alert.setTitle(title);
        alert.setMessage(message);
        // CÓ and KHÔNG carry the caller's listeners; the dialog also closes after either listener
        // runs.
        alert.setButton("CÓ", l1);
        alert.setButton2("KHÔNG", l2);
        alert.show();
    }

    /**
     * Runs three independent checks, each opening its own Confirm1 dialog, so several can stack.
     * In every dialog CÓ opens the matching settings screen and KHÔNG finishes this activity.
     */
    public void checking() {
        try {
            if (isMockSettingsON(this)) {
                Confirm1("Fake location", "Bạn đang sử dụng vị trí giả,vui lòng tắt vị trí giả trước khi làm việc", new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        YActivity.this.startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        YActivity.this.finish();
                    }
                });
            }
            // Runs even when the mock dialog was shown; an exception in either check skips the
            // rest of this try but not the automatic time check below.
            if (!GetTimeZone().equals("+0700")) {
                Confirm1("Time Setting",
                        "Bạn vui lòng cài đặt lại múi giờ hiện tại. Múi giờ chính xác phải là GMT+07:00",
                        new OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
                            }
                        }, new OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
            }

        } catch (Exception e) {
        }
        try {
            // getInt without a default throws SettingNotFoundException when the setting is absent;
            // that case is only logged and no prompt appears. A value of 1 means automatic time.
            if (android.provider.Settings.Global.getInt(getContentResolver(), Global.AUTO_TIME) == 1) {

            } else {

                Confirm1("Time Setting", "Vui lòng cài đặt ngày giờ ở chế độ tự động", new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
                    }
                }, new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });

            }
        } catch (SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    public TimeLocationInfo checkingTimeLoaction() {
        // Starts from an ok result; each failing check overwrites it, so the last failure wins in
        // the order mock, time zone, automatic time. With mock on and zone "+0000", the time zone
        // message and ACTION_DATE_SETTINGS are returned.
        TimeLocationInfo result = new TimeLocationInfo(true, "ok", "ok");
        try {
            if (isMockSettingsON(this)) {
                result = new TimeLocationInfo(false, "Bạn đang sử dụng vị trí giả,vui lòng tắt vị trí giả trước khi làm việc", Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
            }
            if (!GetTimeZone().equals("+0700")) {
                result = new TimeLocationInfo(false,
                        "Bạn vui lòng cài đặt lại múi giờ hiện tại. Múi giờ chính xác phải là GMT+07:00",
                        Settings.ACTION_DATE_SETTINGS);
            }

        } catch (Exception e) {
        }
        try {
            if (android.provider.Settings.Global.getInt(getContentResolver(), Global.AUTO_TIME) == 1) {

            } else {
                result = new TimeLocationInfo(false, "Vui lòng cài đặt ngày giờ ở chế độ tự động",
                        Settings.ACTION_DATE_SETTINGS);
            }
        } catch (SettingNotFoundException e) {
            // An absent AUTO_TIME setting leaves the earlier result unchanged.
            e.printStackTrace();
        }
        return result;
    }

    public boolean isMockLocationEnabled() {
        try {
            AppOpsManager opsManager = (AppOpsManager) getApplicationContext().getSystemService(Context.APP_OPS_SERVICE);
            // Asks AppOps whether this package is allowed the mock-location op; any mode other
            // than MODE_ALLOWED, or any exception, yields false.
            return (opsManager.checkOp(AppOpsManager.OPSTR_MOCK_LOCATION, android.os.Process.myUid(), "vn.com.quademex.umer") == AppOpsManager.MODE_ALLOWED);
        } catch (Exception e) {
            return false;
        }
    }

    public void startActivity(Class<? extends Activity> clazz, Bundle bundle) {
        // Builds an explicit intent against the application context; extras are copied only when
        // the bundle is non-null.
        Intent myIntent = new Intent(getApplicationContext(), clazz);

        if (bundle != null) {
            myIntent.putExtras(bundle);
        }

        startActivity(myIntent);
    }

    public void startActivity(Class<? extends Activity> clazz) {
        // Same, without extras.
        startActivity(clazz, null);

    }

    protected void showDialog() {
        // Requires createDialog to have run first.
        Dialog.show();
    }

    protected void dismissDialog() {
        Dialog.dismiss();
    }

    protected void createDialog(String title, String message, final OnClickListener Listener) {
        // Closes a dialog still showing from an earlier call before the field is replaced; the new
        // one is built but not shown until showDialog.
        if (Dialog != null && Dialog.isShowing()) {
            Dialog.dismiss();
        }
        Dialog = new AlertDialog.Builder(this).create();
        Dialog.setCancelable(true);
        Dialog.setIcon(R.drawable.ic_launcher);
        Dialog.setTitle(title);
        Dialog.setMessage(message);
        // With a null Listener the Có button just closes the dialog.
        Dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Có", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (Listener != null) {
                    Listener.onClick(dialog, whichButton);
                } else {
                    Dialog.dismiss();
                }
            }
        });

        Dialog.setButton2("Không", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Dialog.dismiss();
            }
        });
    }

    public void Alert(String message) {
        // Single OK button that closes the dialog; the dialog is not cancelable, so OK is the only
        // way out.
        alert = (new AlertDialog.Builder(this)).create();
        alert.setIcon(R.drawable.ic_launcher);
        alert.setCancelable(false);
        alert.setTitle("Thông báo");
        alert.setMessage(message);
        alert.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        alert.show();
    }

    public void Alert(String title, String message) {
        // Like Alert(String) but with the caller's title.
        alert = (new AlertDialog.Builder(this)).create();
        alert.setIcon(R.drawable.ic_launcher);
        alert.setCancelable(false);
        alert.setTitle(title);
        alert.setMessage(message);
        alert.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        alert.show();
    }

    /**
     * Same flow as the three-argument createDialog, with OK and Cancel labels and an optional
     * cancel listener; a null listener on either button falls back to closing the dialog.
     */
    protected void createDialog(String title, String message, final OnClickListener Listener, final OnClickListener ListenerCancel) {
        if (Dialog != null && Dialog.isShowing()) {
            Dialog.dismiss();
        }
        Dialog = new AlertDialog.Builder(this).create();
        Dialog.setCancelable(true);
        Dialog.setIcon(R.drawable.ic_launcher);
        Dialog.setTitle(title);
        Dialog.setMessage(message);
        Dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (Listener != null) {
                    Listener.onClick(dialog, whichButton);
                } else {
                    Dialog.dismiss();
                }
            }
        });

        Dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (ListenerCancel != null) {
                    ListenerCancel.onClick(dialog, whichButton);
                } else {
                    Dialog.dismiss();
                }
            }
        });
    }

    public void AlertNoIcon(String title, String message) {
        // Same as Alert(title, message) but without the launcher icon.
        alert = (new AlertDialog.Builder(this)).create();
        alert.setCancelable(false);
        alert.setTitle(title);
        alert.setMessage(message);
        alert.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        alert.show();
    }

    public static String SEND_TIME = "ONLINE_TIME";
    public static String SEND_HOUR = "HOUR_TIME";


    /**
     * Result of checkingTimeLoaction: Result false means a check failed, Message is the text to
     * show and Action is the settings intent action to open; the all-clear value carries "ok" in
     * both strings. As an inner class, each instance is tied to a YActivity.
     */
    public class TimeLocationInfo {
        public Boolean Result;
        public String Message;
        public String Action;

        public TimeLocationInfo(Boolean result, String message, String action) {
            this.Result = result;
            this.Message = message;
            this.Action = action;
        }
    }

}
