/*
 * Shows today's overview photo for the shop passed in the arguments and controls the button that
 * takes more overview photos. onCreateView reads SHOP and STATUS_INPUT from the arguments and
 * creates the PhotoController. onResume then looks up the shop's overview records for today, shows
 * the first record's image and keeps its path in the view tag. It hides the button once three or
 * more records exist. onClick either starts the camera or opens the tagged photo full screen, and
 * it reads SHOP, so it depends on the arguments having been read.
 */
package vn.com.quademex.umer.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.IOException;
import java.util.List;

import vn.com.quademex.umer.FulllScreenPhotoActivity;
import vn.com.quademex.umer.R;
import vn.com.quademex.umer.controllers.AuditController;
import vn.com.quademex.umer.controllers.PhotoController;
import vn.com.quademex.umer.core.CameraUtils;
import vn.com.quademex.umer.core.DateTime;
import vn.com.quademex.umer.core.Utility;
import vn.com.quademex.umer.entities.AuditPhotoInfo;
import vn.com.quademex.umer.entities.StoreListInfo;
import vn.com.welrinix.library.core.Preferences;

public class ShopOverviewDisplayFragment extends Fragment implements View.OnClickListener {

    private AlertDialog alert;
    private Animation anamation;
    private PhotoController controller;
    /**
     * Passed to CameraUtils.takePhoto as the photo type. onClick starts the camera only while this
     * holds 550, and nothing in this class changes it.
     */
    private int ImageType = 550;
    private ImageView imageOverview;
    private ImageButton btnTakePhoto;
    private StoreListInfo SHOP;
    private List<AuditPhotoInfo> _overview;
    String _newphoto;
    /**
     * Starts true, so missing arguments leave the button enabled. If arguments exist but lack the
     * key, getBoolean returns false and the button is disabled.
     */
    private Boolean STATUS_INPUT = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so SHOP, STATUS_INPUT and controller
        // survive while the views are rebuilt in onCreateView.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_shopoverviewdisplay, container, false);
        imageOverview = v.findViewById(R.id.imgOverview);
        imageOverview.setOnClickListener(this);
        btnTakePhoto = v.findViewById(R.id.btnTakeOverview);
        // Clears any animation from an earlier view before the fade animation is attached below.
        btnTakePhoto.clearAnimation();
        anamation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade);
        btnTakePhoto.setOnClickListener(this);
        btnTakePhoto.setAnimation(anamation);
        controller = new PhotoController(getActivity());
        new AuditController(getActivity());
        Preferences.create(getActivity(), "Photo");
        // If getArguments() is null the exception is swallowed, SHOP stays null and onResume loads
        // nothing.
        try {
            SHOP = (StoreListInfo) getArguments().getSerializable("SHOP");
            STATUS_INPUT = getArguments().getBoolean("STATUS_INPUT");
        } catch (Exception ex) {
        }
        btnTakePhoto.setEnabled(STATUS_INPUT);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (SHOP != null) {
            // Uses 4 as the third argument. The first record supplies the displayed image and the
            // list size decides whether the button stays.
            List<AuditPhotoInfo> photoInfos = controller.getOverview(SHOP.ShopId, DateTime.today(), 4);
            if (photoInfos != null && photoInfos.size() > 0) {
                try {
                    File image = new File(photoInfos.get(0).ImagePath);
                    byte[] bytes = Utility.readFile(image);
                    // decodeByteArray returns null for bytes it cannot decode, which leaves the
                    // view with no bitmap rather than throwing.
                    Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    imageOverview.setImageBitmap(bmp);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // For example, 3 records hide the button and stop its fade, while 2 records leave
                // it visible.
                if (photoInfos.size() >= 3) {
                    btnTakePhoto.clearAnimation();
                    btnTakePhoto.setVisibility(View.GONE);
                }
                btnTakePhoto.setEnabled(STATUS_INPUT);
                // The tag is the marker onClick checks: a non-null tag means a photo path is
                // available to open full screen.
                imageOverview.setTag(photoInfos.get(0).ImagePath);
                imageOverview.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }
    }

    // alert
    public void Alert(String title, String message) {
        // Each call builds a new non-cancelable dialog with one dismissing button and overwrites
        // the alert field.
        alert = new AlertDialog.Builder(getContext()).create();
        alert.setIcon(R.drawable.ic_launcher);
        alert.setCancelable(false);
        alert.setTitle(title);
        alert.setMessage(message);
        alert.setButton("Đồng ý", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.show();
    }

    public synchronized void startCamera() {
        CameraUtils.takePhoto(getActivity(), ImageType);
    }

    @Override
    public void onClick(View v) {
        // Queried with 0 as the third argument on every click, image taps included.
        _overview = controller.getOverview(SHOP.ShopId, DateTime.today(), 0);
        if (v.getId() == btnTakePhoto.getId()) {
            // A null or empty result shows an alert instead of the camera; otherwise the camera
            // starts only if ImageType is still 550.
            if (_overview == null
                    || _overview.size() == 0) {
                Alert("Hình ảnh", "Bạn chưa chụp hình tổng thể cửa hàng");

            } else if (ImageType == 550)
                startCamera();
        } else if (imageOverview.getTag() == null ||
                imageOverview.getId() != v.getId())
             return;
        else {
            // Reached only when the tapped view is imageOverview and onResume has stored a path in
            // its tag.
            Intent intent = new
                    Intent(getActivity(), FulllScreenPhotoActivity.class);
            intent.putExtra("PhotoUrl", imageOverview.getTag().toString());
            startActivity(intent);
        }
    }
}
