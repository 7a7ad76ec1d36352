package vn.com.quademex.umer;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import vn.com.quademex.umer.controllers.AuditController;
import vn.com.quademex.umer.controllers.PhotoController;
import vn.com.quademex.umer.core.CameraUtils;
import vn.com.quademex.umer.core.DateTime;
import vn.com.quademex.umer.core.JsonUtils;
import vn.com.quademex.umer.entities.AuditDetailV2Info;
import vn.com.quademex.umer.entities.AuditPhotoInfo;
import vn.com.quademex.umer.entities.AuditSKUResult;
import vn.com.quademex.umer.entities.ShopFrameInfo;
import vn.com.quademex.umer.entities.StoreListInfo;
import vn.com.quademex.umer.fragments.AuditSkuFragment;
import vn.com.quademex.umer.newcal.ISKUItem;
import vn.com.quademex.umer.ui.YActivity;
import vn.com.welrinix.library.YPagerAdapter;

/**
 * SKU audit of one display programme, opened from page "2.CHƯƠNG TRÌNH TRƯNG BÀY" with the extras
 * SHOP, PromotionId, NumOfPromotion and STATUS_INPUT: one AuditSkuFragment page per frame of the
 * programme. Leaving the screen scores the programme with its formula (UmerApplication.calculatorT2),
 * keeps the criteria in AuditDetailU, marks the programme Dat/KDat and refreshes the shop's OSA/OOS.
 */
public class AuditSkuActivity extends YActivity {
    private StoreListInfo SHOP;
    private int PromotionId;
    private int NumOfPromotion;
    private boolean STATUS_INPUT;
    private List<ShopFrameInfo> frames;
    private AuditController auditController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auditsku);
        SHOP = (StoreListInfo) getIntent().getSerializableExtra("SHOP");
        PromotionId = getIntent().getIntExtra("PromotionId", 0);
        NumOfPromotion = getIntent().getIntExtra("NumOfPromotion", 0);
        STATUS_INPUT = getIntent().getBooleanExtra("STATUS_INPUT", true);
        auditController = new AuditController(this);
        // Only a programme marked as displayed has frames to audit.
        frames = auditController.GetListFrameByShop(SHOP.ShopId, DateTime.today(), PromotionId, NumOfPromotion);
        if (frames == null) frames = new ArrayList<>();
        if (frames.size() > 0)
            ((TextView) findViewById(R.id.txtPromotion)).setText(frames.get(0).PromotionName + " Suất " + NumOfPromotion);

        YPagerAdapter adapter = new YPagerAdapter(this, (ViewPager) findViewById(R.id.pagerFrames));
        for (ShopFrameInfo frame : frames) {
            Bundle args = new Bundle();
            args.putSerializable("SHOP", SHOP);
            args.putSerializable("SHOPFRAME", frame);
            args.putBoolean("STATUS_INPUT", STATUS_INPUT);
            adapter.AddPage(AuditSkuFragment.class, frame.FrameName, args);
        }
    }

    @Override
    public void onBackPressed() {
        // A SKU field is saved when it loses focus, on the pages' "UPDATECACHE" worker thread.
        View focus = getCurrentFocus();
        if (focus != null) focus.clearFocus();
        if (STATUS_INPUT && frames.size() > 0) {
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if ("UPDATECACHE".equals(t.getName())) {
                    try {
                        t.join();
                    } catch (InterruptedException ignored) {
                    }
                }
            }
            SaveResult();
        }
        super.onBackPressed();
    }

    /** Scores the programme's entered SKUs (all frames) and stores the result for the shop. */
    private void SaveResult() {
        long auditId = frames.get(0).AuditId;
        List<ISKUItem> items = new ArrayList<>();
        List<AuditSKUResult> skus = auditController.GetProductByFrameByPromotionCalculator(auditId, PromotionId, 0, SHOP.ShopFormatId, SHOP.SupplierId, "0");
        if (skus != null) {
            for (AuditSKUResult s : skus)
                items.add(new ISKUItem(s.ProductId, s.Facing, s.FacingTarget, s.Quantity, s.QuantityTarget, s.Brand, s.MarketId, s.Market_vi));
        }
        try {
            AuditDetailV2Info[] rows = JsonUtils.fromJson(JsonUtils.fromJson(UmerApplication.calculatorT2(PromotionId, items))
                    .getAsJsonObject().get("result"), AuditDetailV2Info[].class);
            auditController.DeleteAuditDetail(auditId);
            boolean passed = true;
            for (AuditDetailV2Info row : rows) {
                row.AuditId = auditId;
                row.ShopId = SHOP.ShopId;
                row.AuditDate = DateTime.today();
                row.PromotionId = PromotionId;
                row.isUploaded = 0;
                auditController.insert(row);
                passed &= row.Result == 1;
            }
            auditController.ActionData(SHOP.ShopId, DateTime.today(), PromotionId, NumOfPromotion, "AuditResult", passed ? "Dat" : "KDat");
        } catch (Exception ex) {
            Log.d("AuditSkuActivity", ex.toString());
        }
        auditController.Calculator(SHOP.ShopId, DateTime.today());
    }

    /** A frame photo taken from a SKU page (the request code is its FrameId). */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        try {
            File file = new File(CameraUtils.GETPHOTO_PATH(this));
            if (!file.exists() || file.length() <= 0 || !file.canRead()) {
                Alert("Thông báo", "Lưu ảnh không thành công vui lòng chụp lại !");
                return;
            }
            long timestamp = System.currentTimeMillis();
            String path = CameraUtils.Resize(file, 1024);
            CameraUtils.SignalImageV2(this, path, SHOP.ShopId, timestamp);
            AuditPhotoInfo photo = new AuditPhotoInfo();
            photo.ImagePath = path;
            photo.AuditDate = DateTime.today();
            photo.ImageTime = timestamp;
            photo.Latitude = 0.0;
            photo.Longitude = 0.0;
            photo.Accuracy = 0.0;
            photo.ShopId = SHOP.ShopId;
            photo.PromotionId = PromotionId;
            photo.NumOfPromotion = NumOfPromotion;
            photo.FrameId = requestCode;
            photo.ImageType = 3;
            new PhotoController(this).insert(photo);
        } catch (Exception ex) {
            Alert(ex.toString());
        }
    }
}
