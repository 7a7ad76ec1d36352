package vn.com.quademex.umer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import java.io.File;

import vn.com.quademex.umer.controllers.AuditController;
import vn.com.quademex.umer.controllers.PhotoController;
import vn.com.quademex.umer.core.CameraUtils;
import vn.com.quademex.umer.core.DateTime;
import vn.com.quademex.umer.core.DistanceCalculator;
import vn.com.quademex.umer.entities.AuditPhotoInfo;
import vn.com.quademex.umer.entities.StoreListInfo;
import vn.com.quademex.umer.ui.YActivity;
import vn.com.welrinix.library.locations.ILocationCallBack;
import vn.com.welrinix.library.locations.ILocationHelper;
import vn.com.welrinix.library.locations.LocationHelper;

/**
 * The check-in photo (IMAGETYPE 500) and the lock photo (555) of a shop visit; extras SHOP and
 * IMAGETYPE. The user's position comes from LocationHelper. A check-in away from a shop with
 * CheckLocation 1 is refused; otherwise 500 stores an overview photo (AuditPhotos ImageType 0)
 * and 555 stores the end photo and marks the shop done, as ShopInfomationActivity does.
 */
public class AttendantActivity extends YActivity implements ILocationCallBack {
    private StoreListInfo SHOP;
    private int ImageType;
    private double Latitude, Longitude;
    private float Accuracy;
    private ILocationHelper locationHelper;
    private TextView txt_user_latitude, txt_user_longitude, txt_user_accuracy, txt_user_distance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendant);
        SHOP = (StoreListInfo) getIntent().getSerializableExtra("SHOP");
        ImageType = getIntent().getIntExtra("IMAGETYPE", 500);
        ((TextView) findViewById(R.id.txt_shop_name)).setText(SHOP.ShopId + " - " + SHOP.ShopName);
        ((TextView) findViewById(R.id.txt_shop_address)).setText(SHOP.Address);
        txt_user_latitude = findViewById(R.id.txt_user_latitude);
        txt_user_longitude = findViewById(R.id.txt_user_longitude);
        txt_user_accuracy = findViewById(R.id.txt_user_accuracy);
        txt_user_distance = findViewById(R.id.txt_user_distance);
        findViewById(R.id.btn_attendant).setOnClickListener(v -> {
            if (ImageType == 555)
                CameraUtils.takePhotoFont(this, ImageType);
            else
                CameraUtils.takePhoto(this, ImageType);
        });
        locationHelper = new LocationHelper(this, new Handler());
        locationHelper.start(this);
    }

    @Override
    public void OnChanged(String provider, double latitude, double longitude, float accuracy, long time, double altitude, float speed) {
        Latitude = latitude;
        Longitude = longitude;
        Accuracy = accuracy;
        txt_user_latitude.setText("" + latitude);
        txt_user_longitude.setText("" + longitude);
        txt_user_accuracy.setText("" + accuracy);
        if (SHOP.Latitude != null && SHOP.Longitude != null)
            txt_user_distance.setText((int) (DistanceCalculator.distance(SHOP.Latitude, SHOP.Longitude, latitude, longitude, "K") * 1000) + " (m)");
    }

    /**
     * A message when the shop checks location and the last fix is farther than its radius plus the
     * fix's accuracy; null otherwise, also when there is no fix or no shop position yet.
     */
    private String isValidLocation() {
        if (SHOP.CheckLocation != 1 || SHOP.Latitude == null || SHOP.Longitude == null || Latitude == 0 || Longitude == 0)
            return null;
        double m = DistanceCalculator.distance(SHOP.Latitude, SHOP.Longitude, Latitude, Longitude, "K") * 1000;
        if (m < SHOP.Radius + Accuracy)
            return null;
        return "Vui lòng kiểm tra lại vị trí làm việc tại shop. Vị trí hiện tại của bạn cách cửa hàng " + (int) m + " m";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)
            return;
        String error = requestCode == 500 ? isValidLocation() : null;
        if (error != null) {
            Alert("Thông báo", error);
            return;
        }
        File file = new File(CameraUtils.GETPHOTO_PATH(this));
        String path = file.exists() && file.length() > 0 ? CameraUtils.Resize(file, 1024) : null;
        if (path == null) {
            Alert("Thông báo", "Lưu ảnh không thành công vui lòng chụp lại !");
            return;
        }
        long time = System.currentTimeMillis();
        CameraUtils.SignalImageV2(this, path, SHOP.ShopId, time);
        if (requestCode == 555) {
            new PhotoController(this).SetImageFrameEnd(SHOP.ShopId, DateTime.today(), path, Latitude, Longitude, (double) Accuracy);
            new AuditController(this).setDone(SHOP.ShopId, DateTime.today());
        } else {
            AuditPhotoInfo photo = new AuditPhotoInfo();
            photo.ImagePath = path;
            photo.AuditDate = DateTime.today();
            photo.ImageTime = time;
            photo.ImageType = 0;
            photo.Latitude = Latitude;
            photo.Longitude = Longitude;
            photo.Accuracy = (double) Accuracy;
            photo.ShopId = SHOP.ShopId;
            new PhotoController(this).insert(photo);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        locationHelper.stop();
    }
}
