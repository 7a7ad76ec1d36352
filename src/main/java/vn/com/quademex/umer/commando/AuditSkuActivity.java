package vn.com.quademex.umer.commando;

import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import vn.com.quademex.umer.R;
import vn.com.quademex.umer.commando.entities.CommandoPhotoInfo;
import vn.com.quademex.umer.commando.entities.CommandoResultInfo;
import vn.com.quademex.umer.commando.entities.CommandoTaskList;
import vn.com.quademex.umer.controllers.CommandoController;
import vn.com.quademex.umer.core.CameraUtils;
import vn.com.quademex.umer.core.DateTime;
import vn.com.quademex.umer.entities.StoreListInfo;
import vn.com.quademex.umer.ui.YActivity;
import vn.com.welrinix.library.YPagerAdapter;

/**
 * A commando task group (PromotionFragment tile, PARENT_ID = the GROUP's CTId): one AuditSkuFragment
 * page per programme of the group with frames in the shop. The pages' before (501) and after (502)
 * photos come back here and are stored for the frame the page asked for.
 */
public class AuditSkuActivity extends YActivity {
    private ViewPager pager;
    private StoreListInfo SHOP;
    private CommandoResultInfo COMMANDO_RESULT;
    private CommandoController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audit_sku_commando);
        SHOP = (StoreListInfo) getIntent().getSerializableExtra("SHOP");
        COMMANDO_RESULT = (CommandoResultInfo) getIntent().getSerializableExtra("COMMANDO_RESULT");
        controller = new CommandoController(this);
        List<CommandoTaskList> found = controller.getCommandoPRomotion(getIntent().getIntExtra("PARENT_ID", 0), SHOP.ShopId);
        List<CommandoTaskList> programmes = found == null ? new ArrayList<CommandoTaskList>() : found;

        pager = (ViewPager) findViewById(R.id.pager);
        YPagerAdapter adapter = new YPagerAdapter(this, pager);
        for (CommandoTaskList programme : programmes) {
            Bundle args = new Bundle(getIntent().getExtras());
            args.putInt("PARENT_ID", programme.CTId);
            adapter.AddPage(AuditSkuFragment.class, programme.CTName, args);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || (requestCode != 501 && requestCode != 502))
            return;
        File f = new File(CameraUtils.GETPHOTO_PATH(this));
        if (!f.exists() || f.length() == 0)
            return;
        long pDate = System.currentTimeMillis();
        String path = CameraUtils.Resize(f, 1024);
        CameraUtils.SignalImageV2(this, path, SHOP.ShopId, pDate);

        AuditSkuFragment page = (AuditSkuFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        CommandoPhotoInfo photo = new CommandoPhotoInfo();
        photo.CRId = COMMANDO_RESULT._id;
        photo.CTId = page.currentCTId;
        photo.ShopId = SHOP.ShopId;
        photo.AuditDate = DateTime.today();
        photo.PhotoType = requestCode == 501 ? 2 : 3;
        photo.PhotoNote = requestCode == 501 ? "BEFORE" : "AFTER";
        photo.PhotoPath = path;
        photo.PhotoTime = pDate;
        controller.insert(photo);
        page.displayImageOnItem(page.currentCTId, page.currentPosition);
    }
}
