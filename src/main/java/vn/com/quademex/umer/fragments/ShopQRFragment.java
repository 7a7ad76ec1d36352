/*
 * Lets the user scan a QR code for the shop passed in the arguments once overview records exist,
 * then stores it locally and on the server. onCreateView reads SHOP and today's date, and it wires
 * the scan image to QRScanActivity under request code 1987. onActivityResult hands the scanned
 * text to UpdateQRShopToServer, which saves it through AuditController.UpdateShopQR. When the
 * network is up, it then posts it with HttpUtils.uploadWithResponse. A 200 response saves it again
 * and turns the label green. onResume rechecks the overview and turns the label green if the
 * locally stored shop already has a QRCode. InitDialog_QRShop builds a full-screen dialog with the
 * same scan action, and ShowDL_QRShop needs it to have run first.
 */
package vn.com.quademex.umer.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import vn.com.quademex.umer.R;
import vn.com.quademex.umer.controllers.AuditController;
import vn.com.quademex.umer.controllers.PhotoController;
import vn.com.quademex.umer.core.DateTime;
import vn.com.quademex.umer.core.Helper;
import vn.com.quademex.umer.core.HttpUtils;
import vn.com.quademex.umer.core.JsonUtils;
import vn.com.quademex.umer.core.Utility;
import vn.com.quademex.umer.entities.AuditPhotoInfo;
import vn.com.quademex.umer.entities.JSONLogin;
import vn.com.quademex.umer.entities.StoreListInfo;
import vn.com.quademex.umer.newtools.qrscanner.QRScanActivity;
import vn.com.quademex.umer.ui.YFragment;

public class ShopQRFragment extends YFragment {

    /**
     * Date key for getOverview. If reading the arguments throws before the assignment, it stays 0.
     */
    private int TODAY;

    View v;

    private StoreListInfo SHOP;
    private PhotoController photoController;
    private AuditController auditController;

    private Context contextMaster = null;

    private String QRCode;

    private Button btnQRShopDialog;
    Dialog dialogQRShop;

    TextView tvShopQrDescX;
    ImageView btnScanQRShop;

    /**
     * Bound to imgScanQRX; a tap launches the QR scanner.
     */
    ImageView btnTakePicQR;

    ImageView imgQRPhoto;


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            contextMaster = context;

        } catch (Exception e) {
            e.toString();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        try {
            // SHOP is read first, so a null argument bundle also skips setting TODAY.
            SHOP = (StoreListInfo) getArguments().getSerializable("SHOP");
            TODAY = DateTime.today();
        } catch (Exception e) {
        }

        v = inflater.inflate(R.layout.layout_qrshop_fragment, container, false);

        tvShopQrDescX = v.findViewById(R.id.tvShopQrDescX);
        btnTakePicQR = v.findViewById(R.id.imgScanQRX);
        btnTakePicQR.setOnClickListener(view -> CallIntent_ScanQR());

        auditController = new AuditController(getActivity());
        photoController = new PhotoController(getActivity());

        // Must run after photoController is created, since CheckOverview queries it; onResume
        // repeats the check.
        CheckOverview();

        return v;
    }

    public void CheckOverview() {
        try {
            // Only a null result disables scanning. An empty list still counts as present and
            // enables the button. Exceptions, such as a null SHOP, are just logged and leave the
            // views as inflated.
            List<AuditPhotoInfo> listAuditInfo = photoController.getOverview(SHOP.ShopId, TODAY, 0);
            if (listAuditInfo == null) {
                tvShopQrDescX.setText("Vui lòng chụp hình tổng quan overview trước.");
                btnTakePicQR.setEnabled(false);
            } else {

                tvShopQrDescX.setText("Quét QRCODE Cửa hàng");

                // Made visible as well as enabled, so the button shows even if the layout starts
                // it hidden.
                btnTakePicQR.setVisibility(View.VISIBLE);
                btnTakePicQR.setEnabled(true);

            }
        } catch (Exception e) {
            Log.d("CHECK_QRSHOP", e.toString());
        }
    }

    public void InitDialog_QRShop() {
        int height;
        int width;

        DisplayMetrics metrics = new DisplayMetrics();
        // Screen size in pixels, applied below as the dialog view's minimum size so the dialog
        // fills the display.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;
        width = metrics.widthPixels;

        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mView = layoutInflater.inflate(R.layout.layout_qrshop_dialog, null);
        mView.setMinimumHeight(height);
        mView.setMinimumWidth(width);

        ImageView imgExitDialogQRShop = mView.findViewById(R.id.imgExit);
        // Hides instead of dismissing, so the same dialog can be shown again with
        // ShowDL_QRShop(true).
        imgExitDialogQRShop.setOnClickListener(view -> ShowDL_QRShop(false));

        ImageView imgScanDialogQRShop = mView.findViewById(R.id.imgScanQR);
        imgScanDialogQRShop.setOnClickListener(view -> CallIntent_ScanQR());

        dialogQRShop = new Dialog(getActivity());
        dialogQRShop.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogQRShop.setContentView(mView);
        // With cancel disabled, back presses and outside taps leave it open; only the exit image
        // closes it.
        dialogQRShop.setCancelable(false);

    }

    /**
     * Needs InitDialog_QRShop to have run, because dialogQRShop is only assigned there.
     */
    public void ShowDL_QRShop(boolean isShow) {
        if (isShow == true) {
            dialogQRShop.show();
        } else {
            dialogQRShop.hide();
        }
    }

    public void CallIntent_ScanQR() {
        Intent intent = new Intent(getActivity(), QRScanActivity.class);
        // 1987 is the request code onActivityResult matches to recognise the scanner's reply.
        startActivityForResult(intent, 1987);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked. If a scan returns no data intent, getStringExtra throws
        // inside the try and the error is only logged.
        if (requestCode == 1987) {
            try {
                String QRCODE = data.getStringExtra("QRCODE");
                Log.d("CHECK_QRX", "GET QR SHOP RESULT  : " + QRCODE);

                UpdateQRShopToServer(QRCODE);
            } catch (Exception e) {
                Log.d("CHECK_QSSHOP", e.toString());
            }
        }
    }

    public void UpdateQRShopToServer(String QRCODE) {
        Log.d("CHECK_QRSHOP", "IN OUT IN OUT GAME");

        ShopQRModel shopQRModel = new ShopQRModel();
        // ShopId is narrowed to int for both the local store and the upload body.
        shopQRModel.ShopId = (int) SHOP.ShopId;
        shopQRModel.QRCode = QRCODE;
        Log.d("CHECK_QRSHOP", "IN OUT IN OUT GAME 2");

        // Saved locally before the network check, so the scanned code is stored even when offline.
        auditController.UpdateShopQR(shopQRModel.ShopId, shopQRModel.QRCode);

        Boolean NetWorkConnect = Utility.isNetworkConnected(getContext());
        if (NetWorkConnect == true) {
            Toast.makeText(getContext(), "Đang lưu QRCode Cửa hàng lên hệ thống. Vui lòng đợi trong chốc lát.", Toast.LENGTH_LONG).show();
            UpdateShopQROnline(shopQRModel.QRCode);
        } else {
            Toast.makeText(getContext(), "Vui lòng kiểm tra lại kết nối Internet và quét QRCode lại !", Toast.LENGTH_LONG).show();
        }

    }

    public void UpdateShopQROnline(String QRCODE) {
        try {

            JSONLogin user = Helper.getUser(getContext());

            // Form fields sent with the upload: the user's access token, the code, the shop id as
            // text and the function name.
            Map<String, String> params = new HashMap<>();
            params.put("access_token", user.access_token);
            params.put("qrCode", QRCODE);
            params.put("shopId", "" + SHOP.ShopId);
            params.put("FUNCTION", "UPDATE_SHOP_QR");
            ShopQRModel shopQRModel = new ShopQRModel();
            shopQRModel.ShopId = (int) SHOP.ShopId;
            shopQRModel.QRCode = QRCODE;
            // The single body is a JSON array holding one object built by Gson from ShopQRModel,
            // with QRCode and ShopId as keys, encoded in the platform default charset.
            byte[][] bodies = new byte[1][];
            JSONArray array = new JSONArray();
            JSONObject jsonObject = null;
            Gson gson = new Gson();
            String json = gson.toJson(shopQRModel);
            jsonObject = new JSONObject(json);
            array.put(jsonObject);
            bodies[0] = array.toString().getBytes(Charset.defaultCharset());

            // Only status 200 counts as success; any other code shows the failure toast and leaves
            // the label unchanged.
            if (HttpUtils.uploadWithResponse("https://app.example/PosmQRInfo.ashx", params, bodies).StatusCode == 200) {
                Toast.makeText(getContext(), "Đã cập nhật QRCode thành công", Toast.LENGTH_LONG).show();
                // After a confirmed upload the same code is written locally again and the label
                // turns green.
                auditController.UpdateShopQR(shopQRModel.ShopId, shopQRModel.QRCode);
                tvShopQrDescX.setText("Đã có QR Cửa hàng");
                tvShopQrDescX.setBackgroundColor(Color.GREEN);
            } else {
                Toast.makeText(getContext(), "Cập nhật QRCode KHÔNG thành công. Vui lòng thử lại.", Toast.LENGTH_LONG).show();
            }


        } catch (Exception e) {

            // Any failure shows the same message as being offline, whether from the user lookup,
            // JSON building or the request.
            Toast.makeText(getContext(), "Vui lòng kiểm tra lại kết nối Internet và quét QRCode lại !", Toast.LENGTH_LONG).show();
            Log.d("CHECK_QRSHOP", e.toString());
        }
    }

    /**
     * Its public field names become the JSON keys in the upload body.
     */
    public class ShopQRModel {
        public String QRCode;
        public int ShopId;
    }

    @Override
    public void onResume() {
        super.onResume();

        CheckOverview();
        // SHOP must be non-null here because it is read outside any try. The stored shop record is
        // looked up by the narrowed int id.
        StoreListInfo shopQR = auditController.getShopQR((int) SHOP.ShopId);
        Log.d("CHECK_QR", JsonUtils.toJson(shopQR));
        if (shopQR != null) {
            // A stored QRCode replaces the text set by CheckOverview with the green confirmation
            // label.
            if (shopQR.QRCode != null) {
                tvShopQrDescX.setText("Đã có QRCODE Cửa hàng");
                tvShopQrDescX.setBackgroundColor(Color.GREEN);
            }
        }
    }
}
