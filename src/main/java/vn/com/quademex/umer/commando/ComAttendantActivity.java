/*
 * Lets a field worker take attendance photos at a shop. It shows the shop's details and a map with
 * the shop's radius, tracks the worker's position, and records a check-in, check-out or
 * end-of-visit photo. Position arrives two ways: LocationService broadcasts fixes to
 * locationReceiver, which fills the location field and the distance text, while fused-location
 * updates write only the static Latitude, Longitude and Accuracy fields and point. When the camera
 * returns, onActivityResult checks automatic time, network, a location fix and mock location, and
 * for check-in and check-out also the distance to the shop. It then resizes the photo, fetches
 * server time and stores the record through PhotoController or AuditController.
 */
package vn.com.quademex.umer.commando;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vn.com.quademex.umer.R;
import vn.com.quademex.umer.StoreListActivity;
import vn.com.quademex.umer.commando.entities.CommandoPhotoInfo;
import vn.com.quademex.umer.commando.entities.CommandoResultInfo;
import vn.com.quademex.umer.controllers.AuditController;
import vn.com.quademex.umer.controllers.CommandoController;
import vn.com.quademex.umer.controllers.PhotoController;
import vn.com.quademex.umer.core.CameraUtils;
import vn.com.quademex.umer.core.DateTime;
import vn.com.quademex.umer.core.DistanceCalculator;
import vn.com.quademex.umer.core.Helper;
import vn.com.quademex.umer.core.HttpUtils;
import vn.com.quademex.umer.core.JsonUtils;
import vn.com.quademex.umer.core.Utility;
import vn.com.quademex.umer.entities.AuditResultInfo;
import vn.com.quademex.umer.entities.JSONLogin;
import vn.com.quademex.umer.entities.StoreListInfo;
import vn.com.quademex.umer.services.LocationService;
import vn.com.quademex.umer.ui.YActivity;
import vn.com.welrinix.library.core.StringUtils;

public class ComAttendantActivity extends YActivity implements OnMapReadyCallback,
        GoogleMap.OnMyLocationButtonClickListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    public com.google.android.gms.maps.GoogleMap googleMap;
    private LatLng point = new LatLng(0, 0);
    /**
     * These statics are shared by every instance of the activity. onLocationChanged writes them,
     * and onMapReady writes them from the shop's coordinates and then reads them back as the
     * circle centre.
     */
    protected static double Latitude;
    protected static double Longitude;
    protected static double Accuracy;
    private GoogleApiClient mGoogleApiClient;
    private LocationManager manager = null;
    /**
     * Fused-location request made in onConnected: updates about every 3000 ms, accepted as often
     * as every 16 ms, at high accuracy.
     */
    private static final LocationRequest REQUEST = LocationRequest.create()
            .setInterval(3000)
            .setFastestInterval(16)
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    private StoreListInfo SHOP;
    private TextView txt_shop_name, txt_shop_address, txt_shop_longitude,
            txt_shop_latitude, txt_shop_radius, txt_shop_checklocation;
    private TextView txt_user_longitude,
            txt_user_latitude, txt_user_accuracy, txt_user_distance;
    private Button btn_attendant;
    private ImageView img_shop_location;
    /**
     * progress covers the location fetch and is driven by the broadcast's START and SUCCESS
     * extras; dialog covers the photo upload in onActivityResult.
     */
    private ProgressDialog progress, dialog;
    private PhotoController photoController;
    private AuditController auditController;
    private CommandoController comController;
    private AuditResultInfo auditResultInfo;
    /**
     * Latest fix from the location broadcast, or from the last-known fallback in onActivityResult;
     * both the distance check and the saved photo records read it.
     */
    private Location location;
    /**
     * Formats metres with at most two decimals, e.g. 85.346 becomes "85.35" and 85.0 becomes "85".
     */
    DecimalFormat twoDForm = new DecimalFormat("#.##");
    /**
     * While true, onBackPressed shows an alert instead of leaving the screen.
     */
    private boolean isUploading = false;
    /**
     * Read from the IMAGETYPE extra and passed to CameraUtils.takePhoto on each press of the
     * attendant button.
     */
    private int ImageType = 0;
    /**
     * Today's commando record for the shop; its _id becomes CRId on the check-in and check-out
     * photo records.
     */
    CommandoResultInfo commando = null;

    @Override
    protected void onCreate(Bundle savedInstanceState_map) {
        super.onCreate(savedInstanceState_map);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_attendant_realmap_com);
        txt_shop_name = (TextView) findViewById(R.id.txt_shop_name);
        txt_shop_address = (TextView) findViewById(R.id.txt_shop_address);
        txt_shop_longitude = (TextView) findViewById(R.id.txt_shop_longitude);
        txt_shop_latitude = (TextView) findViewById(R.id.txt_shop_latitude);
        txt_shop_radius = (TextView) findViewById(R.id.txt_shop_radius);
        txt_shop_checklocation = (TextView) findViewById(R.id.txt_shop_checklocation);
        dialog = new ProgressDialog(ComAttendantActivity.this);
        dialog.setMessage("Đang tải vui lòng đợi !");
        dialog.setCancelable(false);
        txt_user_longitude = (TextView) findViewById(R.id.txt_user_longitude);
        txt_user_latitude = (TextView) findViewById(R.id.txt_user_latitude);
        txt_user_accuracy = (TextView) findViewById(R.id.txt_user_accuracy);
        txt_user_distance = (TextView) findViewById(R.id.txt_user_distance);
        btn_attendant = (Button) findViewById(R.id.btn_attendant);
        img_shop_location = (ImageView) findViewById(R.id.img_shop_location);
        photoController = new PhotoController(this);
        auditController = new AuditController(this);
        comController = new CommandoController(ComAttendantActivity.this);
        SHOP = (StoreListInfo) getIntent().getExtras().getSerializable("SHOP");
        commando = comController.getCommandoResult(SHOP.ShopId, DateTime.today());
        ImageType = getIntent().getExtras().getInt("IMAGETYPE");
        auditResultInfo = (AuditResultInfo) getIntent().getExtras().getSerializable("AUDIT_RESULT");
        if (SHOP != null) {
            txt_shop_name.setText(SHOP.ShopId + " - " + SHOP.ShopName);
            txt_shop_address.setText(SHOP.Address);
            // A CheckLocation of 1 is the only value that later turns on the distance check in
            // onActivityResult.
            if (SHOP.CheckLocation == 1) {
                txt_shop_checklocation.setText("Có");
            } else {
                txt_shop_checklocation.setText("Không");
            }
            txt_shop_longitude.setText(SHOP.Longitude != null ? SHOP.Longitude.toString() : "Chưa đặt");
            txt_shop_latitude.setText(SHOP.Latitude != null ? SHOP.Latitude.toString() : "Chưa đặt");
            txt_shop_radius.setText(SHOP.Radius + " (m)");
        }
        progress = new ProgressDialog(ComAttendantActivity.this);
        progress.setMessage("Đang tải vui lòng đợi...");
        progress.setCancelable(false);
        // Map and location client set-up share one try, so any failure here is shown as an alert
        // instead of closing the activity.
        try {
            Log.d("CHECK_MAP", "INIT MAP 0---------------------");
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.gmapsCom);
            // onMapReady runs later, once the map is ready; until then googleMap stays null.
            mapFragment.getMapAsync(this);
            // The client is only built here. onResume connects it, and onConnected then starts the
            // fused updates.
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
            manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            Log.d("CHECK_MAP", "END MAP----------------------- 3333");

        } catch (Exception e) {
            Alert("Th\u00f4ng ba\u0301o", "L\u00f4\u0303i Gmap " + e.toString());
        }
        btn_attendant.setVisibility(View.VISIBLE);
        btn_attendant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCamera();
            }
        });
        // Centres the map on the shop at zoom 14. The catch absorbs the exception from unboxing
        // null shop coordinates, or from a tap made before onMapReady has set googleMap.
        img_shop_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    CameraUpdate loc = CameraUpdateFactory.newLatLngZoom(
                            new LatLng(SHOP.Latitude, SHOP.Longitude), 14f);
                    googleMap.animateCamera(loc);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    private synchronized PhotoController getPhotoController() {
        return photoController;
    }

    private synchronized AuditController getAuditController() {
        return auditController;
    }

    /**
     * The photo comes back through onActivityResult, and the request code there picks which record
     * is saved.
     */
    public synchronized void startCamera() {
        CameraUtils.takePhoto(ComAttendantActivity.this, ImageType);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            Confirm("GPS", "Bạn chưa bật định vị GPS. Vui lòng bật định vị trước khi làm việc", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }
            );
            return;
        }
        startLocationService();
        mGoogleApiClient.connect();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs on every pause, even when onResume returned early without connecting.
        mGoogleApiClient.disconnect();
    }

    /**
     * Restarts LocationService if it is already running, then registers locationReceiver for the
     * service's location action. On Android 13 and later the receiver is registered as not
     * exported, so broadcasts from other apps are not delivered to it.
     */
    private void startLocationService() {
        try {
            if (Utility.isMyServiceRunning(LocationService.class, ComAttendantActivity.this)) {
                // Stopping also unregisters the receiver; if it was never registered, the
                // exception is caught inside stopLocationService.
                stopLocationService();
            }
            startService(new Intent(this, LocationService.class));
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("action.quademex.get.location");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(locationReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(locationReceiver, intentFilter);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Also called from onDestroy and from the error dialog. unregisterReceiver throws when the
     * receiver is not registered, and the catch absorbs that.
     */
    private void stopLocationService() {
        try {
            if (Utility.isMyServiceRunning(LocationService.class, ComAttendantActivity.this)) {
                stopService(new Intent(ComAttendantActivity.this, LocationService.class));
            }
            unregisterReceiver(locationReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        // Each extra is checked on its own, so one broadcast can carry several of them. START
        // shows the progress dialog, SUCCESS hides it, ERROR offers a dialog whose button stops
        // the service, and SEND_LOCATION updates the user's position and distance.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("START")) {
                progress.show();
            }
            if (intent.hasExtra("END")) {
                String EndCode = intent.getStringExtra("END");
            }
            if (intent.hasExtra("ERROR")) {
                String error = intent.getStringExtra("ERROR");
                Confirm(R.drawable.ic_launcher,
                        "Lỗi lấy vị trí",
                        error + "\nVui lòng trờ lại màn hình trước và vào lại !",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                stopLocationService();
                            }
                        });
            }
            if (intent.hasExtra("SUCCESS")) {
                progress.hide();
            }
            if (intent.hasExtra("SEND_LOCATION")) {
                try {
                    location = (Location) intent.getParcelableExtra("SEND_LOCATION");
                    txt_user_longitude.setText("" + location.getLongitude());
                    txt_user_latitude.setText("" + location.getLatitude());
                    txt_user_accuracy.setText("" + location.getAccuracy());

                    // A zero latitude or longitude counts as no fix, so the distance text is left
                    // as it was.
                    if (SHOP != null && location != null && location.getLatitude() != 0 && location.getLongitude() != 0) {
                        if (SHOP.Latitude != null && SHOP.Longitude != null) {
                            // The calculator result is multiplied by 1000 and shown in metres.
                            Double m = DistanceCalculator.distance(SHOP.Latitude, SHOP.Longitude, location.getLatitude(), location.getLongitude(), "K") * 1000;
                            if (m != null) {
                                txt_user_distance.setText(twoDForm.format(m) + " (m)");
                                // The allowed distance is the shop radius plus the fix's accuracy.
                                // For example, with a radius of 50 and an accuracy of 20, a
                                // distance of 65 gets the in-range colour and 85 the out-of-range
                                // colour.
                                if (m <= (SHOP.Radius + location.getAccuracy())) {
                                    txt_user_distance.setTextColor(Color.parseColor("#0d47a1"));
                                } else {
                                    txt_user_distance.setTextColor(Color.parseColor("#b71c1c"));
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    };

    /**
     * Returns null when the worker is close enough or there is no usable fix, and otherwise a
     * message giving the distance. Below 1 km it is shown in whole metres, e.g. 850.7 m gives "850
     * m"; from 1 km up it is shown in whole kilometres, e.g. 1500 m gives km 1.5, whose intValue 1
     * gives "1 km".
     */
    public String isValidLocation() {
        String message = null;
        if (SHOP != null && location != null && location.getLatitude() != 0 && location.getLongitude() != 0) {
            Double m = DistanceCalculator.distance(SHOP.Latitude, SHOP.Longitude, location.getLatitude(), location.getLongitude(), "K") * 1000;
            if (m != null && m >= (SHOP.Radius + location.getAccuracy())) {
                Double km = m / 1000;
                if (km.intValue() < 1) {
                    message = "Vui lòng kiểm tra lại vị trí làm việc tại shop. Vị trí hiện tại của bạn cách cửa hàng " + m.intValue() + " m";
                } else {
                    message = "Vui lòng kiểm tra lại vị trí làm việc tại shop. Vị trí hiện tại của bạn cách cửa hàng " + km.intValue() + " km";
                }
            }
        }
        return message;
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String IMG_PATH = CameraUtils.GETPHOTO_PATH(ComAttendantActivity.this);
        Log.d("CHECK_IMG_PATH", "IMG_PATH: " + requestCode + " " + resultCode + " " + data + " " + IMG_PATH);
        if (resultCode == Activity.RESULT_OK) {
            if (!isTimeAutomatic(ComAttendantActivity.this)) {
                Alert("Vui lòng đặt lại ngày giờ ở chế độ tự động !");
                return;
            }
            if (!Utility.isNetworkConnected(ComAttendantActivity.this)) {
                Alert("Không có kết nối Internet vui lòng kiểm tra lại !");
                return;
            }
            // Fallback when the broadcast has not delivered a usable fix: a zero latitude,
            // longitude or accuracy counts as no fix. Every enabled provider is asked for its last
            // known location and the last provider that answers with a fix wins, so the result may
            // be an older reading.
            if (location == null || (location != null && location.getLatitude() == 0) || location.getLongitude() == 0 || location.getAccuracy() == 0) {
                LocationManager locMan = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                List<String> matchingProviders = locMan.getAllProviders();
                for (String provider : matchingProviders) {
                    if (provider != null) {
                        if (locMan.isProviderEnabled(provider)) {
                            try {
                                Location last = locMan.getLastKnownLocation(provider);
                                if (last != null) {
                                    location = last;
                                }
                            } catch (Exception ex) {
                                ex.toString();
                            }
                        }
                    }
                }
            }
            // Runs after the last-known fallback, so a fallback location is checked for mocking
            // too.
            if (location != null && isFromMockLocation(location)) {
                Alert(R.drawable.ic_launcher, "Fake location", "Bạn đang sử dụng vị trí giả,vui lòng tắt vị trí giả trước khi làm việc");
                return;
            }
            String PhotoPath = CameraUtils.GETPHOTO_PATH(ComAttendantActivity.this);
            if (StringUtils.IsNullOrWhiteSpace(PhotoPath)) {
                Alert("Lưu ảnh không thành công vui lòng thử lại !");
                return;
            }
            // The distance check runs only when the shop requires it (CheckLocation 1), has
            // non-zero stored coordinates and a non-zero fix exists. Otherwise the photo is
            // accepted wherever it was taken.
            if (requestCode == 500 || requestCode == 503) {
                if (SHOP != null && SHOP.CheckLocation == 1) {
                    if (SHOP.Latitude != null && SHOP.Latitude != 0 && SHOP.Longitude != null && SHOP.Longitude != 0) {
                        if (location != null && location.getLatitude() != 0 && location.getLongitude() != 0) {
                            String error = isValidLocation();
                            if (!StringUtils.IsNullOrWhiteSpace(error)) {
                                Alert(R.drawable.ic_launcher, "Thông báo", error);
                                return;
                            }
                        }
                    }
                }
            }
            try {
                File file = new File(PhotoPath);
                if (file != null && file.exists() && file.canRead() && file.length() > 0) {
                    // Replaces PhotoPath with the resized file's path; a blank result means the
                    // resize failed.
                    PhotoPath = CameraUtils.Resize(file, 1024);
                    if (StringUtils.IsNullOrWhiteSpace(PhotoPath)) {
                        Alert("Resize ảnh không thành công vui lòng thử lại !");
                        return;
                    }
                    File resize = new File(PhotoPath);
                    if (resize != null && resize.exists() && resize.canRead() && resize.length() > 0) {
                        dialog.show();
                        JSONLogin user = Helper.getUser(ComAttendantActivity.this);
                        Map<String, String> map = new HashMap<>();
                        map.put("FUNCTION", "TIMEONLINE");
                        map.put("access_token", user.access_token);
                        String url = "https://timeservice.example/TimeOnline.ashx";
                        // The photo time comes from the server, not the device clock. Newlines are
                        // stripped before parsing, and a non-numeric reply throws
                        // NumberFormatException, which the outer catch turns into an alert.
                        long TIME = Long.parseLong(HttpUtils.post(url, map).replace("\n", ""));
                        // Receives the resized photo's path, the shop id and the server time
                        // before the record is stored.
                        CameraUtils.SignalImageV2(ComAttendantActivity.this, PhotoPath, SHOP.ShopId, TIME);
                        // End-of-visit photo: stores the end frame with the fix and server time,
                        // and marks today's audit done. It reloads the latest audit result using
                        // today's date, which must parse as an integer, then returns to the store
                        // list with CLEAR_TOP and finishes. Any failure, including an empty result
                        // list at get(0), is caught and shown.
                        if (requestCode == 555) {
                            try {
                                getPhotoController().SetImageFrameEnd(SHOP.ShopId, DateTime.today(), PhotoPath, location.getLatitude(), location.getLongitude(), (double) location.getAccuracy(), TIME);
                                getAuditController().setDone(SHOP.ShopId, DateTime.today());
                                String StartDate = Utility.formatDate.format(new Date());
                                auditResultInfo = getAuditController().GetAuditResultTop(SHOP.ShopId, Integer.parseInt(StartDate)).get(0);
                                dialog.dismiss();
                                Intent intent = new Intent(ComAttendantActivity.this, StoreListActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            } catch (Exception ex) {
                                dialog.dismiss();
                                Alert(ex.getMessage());
                            }
                            return;
                        }
                        // Check-out passes only when verifyAttendant returns a blank string for
                        // the server time; otherwise its message is shown. A null commando record
                        // throws here and is reported by the catch.
                        if (requestCode == 503) {
                            try {
                                String validate = Utility.verifyAttendant(TIME, "checkout", getApplicationContext());
                                if (StringUtils.IsNullOrWhiteSpace(validate)) {
                                    CommandoPhotoInfo auditPhotoObj = new CommandoPhotoInfo();
                                    auditPhotoObj.CTId = 0;
                                    auditPhotoObj.PhotoPath = PhotoPath;
                                    auditPhotoObj.AuditDate = DateTime.today();
                                    auditPhotoObj.CRId = commando._id;
                                    auditPhotoObj.Latitude = location.getLatitude();
                                    auditPhotoObj.Longitude = location.getLongitude();
                                    auditPhotoObj.PhotoNote = "CONFIRM";
                                    // Check-out photos are saved as type 4 with note CONFIRM;
                                    // check-in photos use type 1 with note OVERVIEW.
                                    auditPhotoObj.PhotoType = 4;
                                    auditPhotoObj.ShopId = SHOP.ShopId;
                                    auditPhotoObj.PhotoTime = TIME;
                                    new PhotoController(this).insert(auditPhotoObj);
                                    dialog.dismiss();
                                    // Calls the superclass directly, so the isUploading guard in
                                    // this class's onBackPressed is not applied.
                                    super.onBackPressed();
                                } else {
                                    dialog.dismiss();
                                    Alert(validate);
                                    return;
                                }
                            } catch (Exception ex) {
                                // This catch dismisses the progress dialog and shows the error.
                                dialog.dismiss();
                                Alert("Thông báo", ex.toString());
                                return;
                            }
                        }
                        // Check-in mirrors check-out, but verifies "checkin" and saves the photo
                        // as the shop overview.
                        if (requestCode == 500) {
                            try {
                                String validate = Utility.verifyAttendant(TIME, "checkin", getApplicationContext());
                                if (StringUtils.IsNullOrWhiteSpace(validate)) {
                                    CommandoPhotoInfo auditPhotoObj = new CommandoPhotoInfo();
                                    auditPhotoObj.CTId = 0;
                                    auditPhotoObj.PhotoPath = PhotoPath;
                                    auditPhotoObj.AuditDate = DateTime.today();
                                    auditPhotoObj.CRId = commando._id;
                                    auditPhotoObj.Latitude = location.getLatitude();
                                    auditPhotoObj.Longitude = location.getLongitude();
                                    auditPhotoObj.PhotoNote = "OVERVIEW";
                                    auditPhotoObj.PhotoType = 1;
                                    auditPhotoObj.ShopId = SHOP.ShopId;
                                    auditPhotoObj.PhotoTime = TIME;
                                    new PhotoController(this).insert(auditPhotoObj);
                                    Log.d("CHECK_IMG_COM", JsonUtils.toJson(auditPhotoObj));
                                    dialog.dismiss();
                                    super.onBackPressed();
                                } else {
                                    dialog.dismiss();
                                    Alert(validate);
                                    return;
                                }
                            } catch (Exception ex) {
                                dialog.dismiss();
                                Alert("Thông báo", ex.toString());
                                return;
                            }
                        }
                    } else {
                        Alert("Resize ảnh không thành công vui lòng thử lại !");
                        return;
                    }
                } else {
                    Alert("Lưu ảnh không thành công vui lòng thử lại !");
                    return;
                }
            } catch (Exception ex) {
                dialog.dismiss();
                Alert(ex.getMessage());
                return;
            }

        }
    }

    @Override
    public void onBackPressed() {
        if (isUploading) {
            Alert(R.drawable.ic_launcher, "Thông báo", "Đang tải dữ liệu vui lòng không thoát ra khỏi màn hình chấm công !");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopLocationService();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public boolean onMyLocationButtonClick() {
        // Returning false keeps the map's default behaviour of moving the camera to the user's
        // position.
        return false;
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Runs after mGoogleApiClient.connect() in onResume. The updates go to onLocationChanged,
        // which only sets the static fields and point.
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, REQUEST, this);
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * The marker sits at the shop's coordinates, which must be non-null because of unboxing;
     * onMapReady checks this before calling.
     */
    private MarkerOptions addmarker() {
        LatLng latLng = new LatLng(SHOP.Latitude, SHOP.Longitude);
        MarkerOptions markerOptions = new MarkerOptions()
                .position(latLng);
        markerOptions.draggable(true);
        return markerOptions;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            Latitude = location.getLatitude();
            Longitude = location.getLongitude();
            Accuracy = location.getAccuracy();
            point = new LatLng(Latitude, Longitude);
        }
    }

    @Override
    public void onMapReady(GoogleMap gMap) {
        googleMap = gMap;
        googleMap.setMyLocationEnabled(true);
        if (SHOP.Latitude != null && SHOP.Longitude != null) {
            Latitude = SHOP.Latitude;
            Longitude = SHOP.Longitude;
            googleMap.addMarker(addmarker()).setTitle(SHOP.ShopId + "-" + SHOP.ShopName + "\n DC: " + SHOP.Address);
        }
        point = new LatLng(Latitude, Longitude);
        CircleOptions circle = new CircleOptions().center(point)
                .radius(SHOP.Radius)
                .fillColor(Color.TRANSPARENT)
                .strokeColor(0xff689f38)
                .strokeWidth(5);
        this.googleMap.addCircle(circle);
        this.googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(point, 14));
        this.googleMap.setOnMyLocationButtonClickListener(this);
    }
}
