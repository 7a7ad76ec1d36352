/*
 * Shows one shop's photos for today in a grid and captures new ones with the camera. onCreate
 * reads the shop, request, frame, KPI flags and set code from the launching intent. If CALLCAMERA
 * is above zero it opens the camera; otherwise run picks a photo query from OTHERKPI, POSMKPI and
 * CATEGORYID, replaces data and refreshes the adapter. Tapping a thumbnail opens ViewImage, a
 * zoomable dialog whose delete button removes the record and calls run again. onActivityResult
 * resizes and stores the captured file as an audit or request photo, then leaves through
 * onBackPressed with RESULT_OK.
 */
package vn.com.quademex.umer;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import vn.com.quademex.umer.controllers.PhotoController;
import vn.com.quademex.umer.core.CameraUtils;
import vn.com.quademex.umer.core.DateTime;
import vn.com.quademex.umer.core.Helper;
import vn.com.quademex.umer.core.JsonUtils;
import vn.com.quademex.umer.core.Utility;
import vn.com.quademex.umer.data.RequestContext;
import vn.com.quademex.umer.entities.AuditPhotoInfo;
import vn.com.quademex.umer.entities.AuditResultInfo;
import vn.com.quademex.umer.entities.JSONLogin;
import vn.com.quademex.umer.entities.PosmModel;
import vn.com.quademex.umer.entities.RequestPhotoInfo;
import vn.com.quademex.umer.entities.RequestResultDetailInfo;
import vn.com.quademex.umer.entities.ShopFrameInfo;
import vn.com.quademex.umer.entities.StoreListInfo;
import vn.com.quademex.umer.ui.YActivity;
import vn.com.welrinix.library.YView;
import vn.com.welrinix.library.core.ImageLoader;
import vn.com.welrinix.library.core.Preferences;

public class PhotoListActivity extends YActivity implements View.OnClickListener {

    private GridView gv;
    private PhotoController controller;
    /**
     * The list behind the grid; run swaps in a new list, and the adapter reads this field on every
     * call, so notifyDataSetChanged alone shows the new contents.
     */
    private List<AuditPhotoInfo> data = new ArrayList<>();

    //region FIELDS
    private StoreListInfo SHOP;
    private ShopFrameInfo SHOPFRAME;
    /**
     * A positive value makes onCreate open the camera at once instead of loading the grid, and it
     * is passed to CameraUtils.takePhoto.
     */
    private int CALLCAMERA;
    private int OTHERKPI;
    private int POSMKPI;
    private int CATEGORYID;


    private TextView title;
    /**
     * Defaults to true when the extra is absent; here it only sets the enabled state of the camera
     * icon and appears in a log.
     */
    private Boolean STATUS_INPUT;

    /**
     * Today's audit result for the shop; when its isDone is true, ViewImage hides the delete
     * button.
     */
    AuditResultInfo ar;
    //endregion

    private Context sefl = null;

    private RequestResultDetailInfo rrdi;

    private RequestContext rc;
    String posmSetCode = "";
    private PosmModel posmModel;

    /**
     * Grid adapter over data; a null list counts as zero items.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int i) {
            return data == null ? null : data.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final AuditPhotoInfo item = (AuditPhotoInfo) getItem(i);
            // Reuses the recycled row view when there is one, otherwise inflates item_photolist.
            YView view2 = view == null ? YView.from(sefl, R.layout.item_photolist, null) : YView.from(view);

            ImageView icon = view2.find(R.id.icon).AsImageView();

            try {
                // The thumbnail is read and decoded from disk on each bind; a missing file, or a
                // null bitmap from an undecodable one, throws and is only logged, leaving the icon
                // as it was.
                byte[] bytes = Utility.readFile(new File(item.ImagePath));
                Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                // Scales to a fixed height of 128 px keeping the aspect ratio, multiplying before
                // dividing so integer division loses little: a 1024x768 image becomes 1024*128/768
                // = 170 px wide.
                icon.setImageBitmap(Bitmap.createScaledBitmap(bmp, bmp.getWidth() * 128 / bmp.getHeight(), 128, false));
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }


            // The listener is set on every bind so a recycled view opens the item now at this
            // position, not the one it last showed.
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewImage(item.ImagePath, item);
                }
            });
            return view2.getView();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sefl = this;
        setContentView(R.layout.activity_photolist);
        // getBooleanExtra already yields a boolean; the cast only boxes it.
        STATUS_INPUT = (Boolean) getIntent().getBooleanExtra("STATUS_INPUT", true);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ViewGroup custom_actionbar = (ViewGroup) getLayoutInflater().inflate(R.layout.window_title, null);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // The original title is read before the custom view replaces the bar and is passed
            // back to setTitle.
            CharSequence title = actionBar.getTitle();
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setCustomView(custom_actionbar, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            actionBar.setDisplayShowCustomEnabled(true);

            setTitle(title);
            findViewById(R.id.action_menu).setOnClickListener(this);
            ((ImageView) findViewById(R.id.icon_menu)).setImageResource(R.drawable.ic_back);
            findViewById(R.id.action_user).setOnClickListener(this);
            ImageView icon_user = ((ImageView) findViewById(R.id.icon_user));
            icon_user.setImageResource(R.drawable.ic_snapcamera);
            icon_user.setEnabled(STATUS_INPUT);
            // The camera icon is hidden whatever STATUS_INPUT is.
            icon_user.setVisibility(View.GONE);
            this.title = (TextView) findViewById(R.id.title);
            // Default header; a set code or a category below overwrites it, and a category, set
            // later, wins.
            this.title.setText("Danh sách hình ảnh.");
        }
        rc = new RequestContext(this);
        gv = (GridView) findView(R.id.gridView1);
        gv.setAdapter(adapter);

        controller = new PhotoController(this);
        SHOP = (StoreListInfo) getIntent().getSerializableExtra("SHOP");
        rrdi = (RequestResultDetailInfo) getIntent().getSerializableExtra("REQUEST");
        SHOPFRAME = (ShopFrameInfo) getIntent().getSerializableExtra("SHOPFRAME");
        CALLCAMERA = getIntent().getIntExtra("CALLCAMERA", 0);
        OTHERKPI = getIntent().getIntExtra("OTHERKPI", 0);
        POSMKPI = getIntent().getIntExtra("POSMKPI", 0);
        posmSetCode = getIntent().getStringExtra("SETCODE");
        try {
            // getStringExtra returns null when SETCODE is missing, so isEmpty throws and the empty
            // catch keeps the default header.
            if (!posmSetCode.isEmpty()) {
                title.setText("Danh sách hình ảnh - " + posmSetCode);
            }
        } catch (Exception e) {

        }
        CATEGORYID = getIntent().getIntExtra("CATEGORYID", 0);
        Log.d("CHECK_SOS", "CHECK_SOS " + CATEGORYID + ".. " + " " + JsonUtils.toJson(SHOP));
        // Only a positive category gets the SOS header, while run treats any non-zero CATEGORYID
        // as an SOS query.
        if (CATEGORYID > 0) {
            String categoryName = getIntent().getStringExtra("CategoryName");
            title.setText("Hi\u0300nh SOS - " + categoryName);
        }
        Preferences.create(this, "Photo");
        ImageLoader loader = new ImageLoader(sefl, R.drawable.loading, R.drawable.ic_snapcamera);
        // In camera mode the grid is never filled, because onActivityResult always ends by
        // finishing the activity, except when a capture fails and an alert is shown.
        if (CALLCAMERA > 0)
            startCamera();
        else
            run();

        // ar stays null if this fails or today has no audit row; ViewImage then keeps the delete
        // button visible.
        try {
            ar = controller.getAuditResult(Utility.TODAY(), (int) SHOP.ShopId);
        } catch (Exception error) {

        }

        // A builder with nothing enabled yields a VM policy with no checks, so StrictMode reports
        // nothing at the VM level, such as file URIs handed to other apps.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
    }

    /**
     * Hands CALLCAMERA to CameraUtils.takePhoto.
     */
    public synchronized void startCamera() {
        CameraUtils.takePhoto(this, CALLCAMERA);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        try {
            // The caller always gets RESULT_OK, whether or not anything changed.
            setResult(RESULT_OK);
        } catch (Exception ex) {
        }
        finish();
    }

    /**
     * Opens the photo full size in a title-less dialog that is at least as large as the screen,
     * with close and delete controls.
     */
    public void ViewImage(String ImagePath, AuditPhotoInfo item) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.popup_image, null);
        final PhotoView photoView = (PhotoView) layout.findViewById(R.id.imgShowFull);
        final ImageView imgExitView = (ImageView) layout.findViewById(R.id.imgExit);
        final Button btnDelete = (Button) layout.findViewById(R.id.btnDelete);

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);

        Log.d("CHECK_ST_PHOTO", this.STATUS_INPUT + " " + JsonUtils.toJson(ar));
        // Delete stays visible when ar is null or its isDone is null; only a true isDone hides it.
        btnDelete.setVisibility(View.VISIBLE);
        if (ar != null && ar.isDone != null) {
            if (ar.isDone) {
                btnDelete.setVisibility(View.GONE);
            }
        }


        // Confirming deletes the record through the controller, closes the viewer and reloads the
        // grid; cancelling does nothing.
        btnDelete.setOnClickListener(v -> Confirm("Thông báo", "Bạn có chắc muốn xoá hình này", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                controller.DeleteImage(item);
                dialog.dismiss();
                run();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        }));

        layout.setMinimumHeight(screenHeight);
        layout.setMinimumWidth(screenWidth);
        imgExitView.setOnClickListener(v -> dialog.dismiss());
        try {
            // The full-size image is decoded without downscaling; read or decode failures are only
            // logged and leave the viewer empty.
            byte[] bytes = Utility.readFile(new File(ImagePath));
            Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            photoView.setImageBitmap(bmp);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * Reloads data for today's date. OTHERKPI > 0 lists request photos; otherwise POSMKPI 10 or 11
     * query by POSM set code, a non-zero CATEGORYID queries SOS photos, and anything else queries
     * by the frame's promotion, promotion count and frame id.
     */
    public void run() {

        if (OTHERKPI > 0) {
            data = new ArrayList<AuditPhotoInfo>();
            // Request photos are wrapped in AuditPhotoInfo objects carrying only the path, which
            // is all the grid and viewer read; a null or empty result leaves the grid empty.
            List<RequestPhotoInfo> list = rc.GetPhotoByShopByRequest(SHOP.ShopId, rrdi.RequestId, DateTime.today());
            if (list != null) {
                if (list.size() > 0) {
                    for (RequestPhotoInfo model : list) {
                        AuditPhotoInfo p = new AuditPhotoInfo();
                        p.ImagePath = model.PhotoPath;
                        data.add(p);
                    }
                }
            }
        } else {
            if (POSMKPI == 10) {
                data = controller.getPhotoPosmBySetCode(DateTime.today(), SHOP.ShopId, POSMKPI, posmSetCode);
            } else if (POSMKPI == 11) {
                data = controller.getPhotoQRPosmBySetCode(DateTime.today(), SHOP.ShopId, POSMKPI, posmSetCode);
            } else {


                if (CATEGORYID != 0) {
                    data = controller.getPhotoSOSByCat(DateTime.today(), SHOP.ShopId, CATEGORYID);
                } else
                    data = controller.getPhotoByPromotionByFrame(SHOP.ShopId, DateTime.today(), SHOPFRAME.PromotionId, SHOPFRAME.NumOfPromotion, SHOPFRAME.FrameId);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture skips storing and goes straight to onBackPressed.
        if (resultCode == RESULT_OK) {
            try {
                long timestamp = System.currentTimeMillis();
                JSONLogin obj = Helper.getUser(this);

                // Request code 600, or any code other than 601 for a user with AllowCamera 1,
                // stores an audit photo of type 3; 601 stores a request photo; any other code is
                // rejected as a non-default camera.
                if (requestCode == 600 || (obj.AllowCamera == 1 && requestCode != 601)) {
                    String filePath = CameraUtils.GETPHOTO_PATH(this);
                    File file = new File(filePath);
                    // A missing, empty or unreadable capture shows an alert and returns without
                    // finishing, so the user can shoot again.
                    if (!file.exists() || file.length() <= 0 || !file.canRead()) {
                        Alert("Thông báo", "Lưu ảnh không thành công vui lòng chụp lại !");
                        return;
                    }
                    // Resize with 1024 returns the path of a new file, and that path, not the raw
                    // capture, is what gets stamped and stored.
                    String newFilePath = CameraUtils.Resize(file, 1024);
                    CameraUtils.SignalImageV2(this, newFilePath, SHOP.ShopId, timestamp);
                    AuditPhotoInfo photo = new AuditPhotoInfo();
                    photo.ImagePath = newFilePath;
                    photo.AuditDate = DateTime.today();
                    // The same timestamp passed to SignalImageV2 is stored as ImageTime, so both
                    // hold one value.
                    photo.ImageTime = timestamp;
                    // Location fields are stored as zero; nothing here reads a position.
                    photo.Latitude = 0.0;
                    photo.Longitude = 0.0;
                    photo.Accuracy = 0.0;
                    photo.ShopId = SHOP.ShopId;
                    // Frame fields come from SHOPFRAME; if it is null this throws and the catch
                    // below shows the exception text instead of saving.
                    photo.PromotionId = SHOPFRAME.PromotionId;
                    photo.NumOfPromotion = SHOPFRAME.NumOfPromotion;
                    photo.FrameId = SHOPFRAME.FrameId;
                    photo.ImageType = 3;
                    new PhotoController(this).insert(photo);

                } else if (requestCode == 601) {
                    String filePath = CameraUtils.GETPHOTO_PATH(this);
                    File file = new File(filePath);
                    if (!file.exists() || file.length() <= 0 || !file.canRead()) {
                        Alert("Thông báo", "Lưu ảnh không thành công vui lòng chụp lại !");
                        return;
                    }
                    String newFilePath = CameraUtils.Resize(file, 1024);
                    CameraUtils.SignalImageV2(this, newFilePath, SHOP.ShopId, timestamp);
                    RequestPhotoInfo photo = new RequestPhotoInfo();
                    photo.PhotoPath = newFilePath;
                    photo.RequestDate = DateTime.today();
                    // Read separately from timestamp, so it can differ from the value given to
                    // SignalImageV2 by a few milliseconds.
                    photo.PhotoDate = System.currentTimeMillis();
                    photo.ShopId = SHOP.ShopId;
                    // Needs the REQUEST extra; without it this throws into the catch below.
                    photo.RequestId = rrdi.RequestId;
                    new PhotoController(this).insert(photo);
                } else {
                    Alert("Camera", "Bạn Phải Sử Dụng Máy Ảnh Mặc Định Của Điện Thoại");
                    return;
                }
            } catch (Exception ex) {
                // Any failure while storing is shown as the exception text and the activity stays
                // open.
                Alert(ex.toString());
                return;
            }
        }
        // Reached after a cancel or a successful save, returning RESULT_OK to the caller.
        onBackPressed();
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        // Only the back button is handled here; it calls the superclass onBackPressed, skipping
        // the override above, so no result is set.
        if (i == R.id.action_menu) {
            super.onBackPressed();
        }
    }
}
