package vn.com.quademex.umer;

import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import vn.com.quademex.umer.controllers.AuditController;
import vn.com.quademex.umer.controllers.FrameResultsController;
import vn.com.quademex.umer.controllers.PhotoController;
import vn.com.quademex.umer.core.CameraUtils;
import vn.com.quademex.umer.core.DateTime;
import vn.com.quademex.umer.core.Preferences;
import vn.com.quademex.umer.entities.AuditPhotoInfo;
import vn.com.quademex.umer.entities.AuditResultInfo;
import vn.com.quademex.umer.entities.MasterListInfo;
import vn.com.quademex.umer.entities.StoreListInfo;
import vn.com.quademex.umer.fragments.LeaderFinalFragment;
import vn.com.quademex.umer.fragments.LeaderShopsFragment_v2;
import vn.com.quademex.umer.fragments.ShopOverviewFragment;
import vn.com.quademex.umer.fragments.TaskActionFragment;
import vn.com.quademex.umer.ui.CameraCallBack;
import vn.com.quademex.umer.ui.YActivity;
import vn.com.welrinix.library.YPagerAdapter;

/**
 * The supervisor's (TypeId 4) review of one shop, opened with the shop in extra "SHOP". Pages:
 * the overview photo, one LeaderShopsFragment_v2 per frame of the shop (its questions are seeded
 * into FrameResultsV2), the shop's tasks and the final page that locks the shop. Photos the pages
 * ask for come back here: a frame's photo (request code = FrameId, after sendQuestionId) is stored
 * as ImageType 3 with the question id in PromotionId (0 for the frame's overview, which the frame
 * page shows); task photos (1024) as ImageType 24, like ShopInfomationActivity.
 */
public class LeaderShopsActivity extends YActivity implements CameraCallBack {
    private StoreListInfo SHOP;
    private ViewPager pager;
    private int QuestionId = 0;
    private final List<Integer> frameIds = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leadershops);
        pager = (ViewPager) findView(R.id.pager);
        SHOP = (StoreListInfo) getIntent().getSerializableExtra("SHOP");
        setTitle(SHOP.ShopId + " - " + SHOP.ShopName);

        int today = DateTime.today();
        FrameResultsController frame = new FrameResultsController(this);
        frame.CreateAuditResult(today, SHOP.ShopId);
        List<AuditResultInfo> audits = new AuditController(this).GetAuditResultTop(SHOP.ShopId, today);
        AuditResultInfo auditresult = audits != null && audits.size() > 0 ? audits.get(0) : null;
        // The final photo locks the shop; every page then opens read-only.
        boolean STATUS_INPUT = !frame.isLocked(SHOP.ShopId, today);

        YPagerAdapter adapter = new YPagerAdapter(this, pager);
        Bundle overview = new Bundle();
        overview.putSerializable("SHOP", SHOP);
        overview.putInt("IMAGETYPE", 500);
        overview.putBoolean("STATUS_INPUT", STATUS_INPUT);
        overview.putSerializable("auditresult", auditresult);
        adapter.AddPage(ShopOverviewFragment.class, "HÌNH ẢNH CỬA HÀNG", overview);

        List<MasterListInfo> frames = frame.getFrameByShopLeaderV2(SHOP.ShopId, today);
        if (frames != null) {
            for (MasterListInfo item : frames) {
                Bundle b = new Bundle();
                b.putLong("ShopId", SHOP.ShopId);
                b.putInt("FrameId", item.Id);
                frameIds.add(item.Id);
                adapter.AddPage(LeaderShopsFragment_v2.class, item.Name, b);
            }
        }

        Bundle task = new Bundle();
        task.putSerializable("SHOP", SHOP);
        task.putBoolean("STATUS_INPUT", STATUS_INPUT);
        task.putSerializable("auditresult", auditresult);
        adapter.AddPage(TaskActionFragment.class, "TÁC VỤ TẠI CỬA HÀNG", task);

        Bundle fin = new Bundle();
        fin.putSerializable("SHOP", SHOP);
        fin.putBoolean("STATUS_INPUT", STATUS_INPUT);
        adapter.AddPage(LeaderFinalFragment.class, "HOÀN THÀNH", fin);
    }

    /**
     * TaskActionFragment calls this once the tasks are done: on to the final page.
     */
    public void ChangeTabTADone() {
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
    }

    /**
     * LeaderShopsFragment_v2 names the question (0: the frame's overview) before opening the camera.
     */
    @Override
    public void sendQuestionId(int id, int position) {
        QuestionId = id;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || (requestCode != 1024 && !frameIds.contains(requestCode)))
            return;
        try {
            File imgFile = new File(CameraUtils.GETPHOTO_PATH(this));
            if (!imgFile.exists() || imgFile.length() == 0) {
                Alert("Thông báo", "Lưu ảnh không thành công vui lòng chụp lại !");
                return;
            }
            long time = System.currentTimeMillis();
            String imagePath = CameraUtils.Resize(imgFile, 1024);
            CameraUtils.SignalImageV2(this, imagePath, SHOP.ShopId, time);
            AuditPhotoInfo photo = new AuditPhotoInfo();
            photo.ImagePath = imagePath;
            photo.AuditDate = DateTime.today();
            photo.ImageTime = time;
            photo.ShopId = SHOP.ShopId;
            if (requestCode == 1024) {
                photo.ImageType = 24;
                photo.PromotionId = Preferences.getInt(this, "PromotionId");
                photo.CategoryId = Preferences.getInt(this, "PicType");
            } else {
                photo.ImageType = 3;
                photo.FrameId = requestCode;
                photo.PromotionId = QuestionId;
            }
            new PhotoController(this).insert(photo);
        } catch (Exception ex) {
            Alert("Thông báo", ex.toString());
        }
    }
}
