package vn.com.quademex.umer.commando;

import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.util.List;

import vn.com.quademex.umer.R;
import vn.com.quademex.umer.commando.entities.ComandoPosmPhotoInfo;
import vn.com.quademex.umer.commando.entities.CommandoPosmResultInfo;
import vn.com.quademex.umer.commando.entities.CommandoResultInfo;
import vn.com.quademex.umer.controllers.CommandoController;
import vn.com.quademex.umer.core.CameraUtils;
import vn.com.quademex.umer.entities.StoreListInfo;
import vn.com.quademex.umer.ui.YActivity;
import vn.com.welrinix.library.YPagerAdapter;

/**
 * POSM installation of a commando shop (PromotionFragment's POSMV2 tile): gets or creates the
 * day's CommandoPosmResult and shows one PosmComFragment page per POSM set code of the shop. The
 * pages' before (501) and after (502) photos come back here and are stored for the shown set code.
 */
public class PosmComActivity extends YActivity {
    private ViewPager pager;
    private StoreListInfo SHOP;
    private CommandoPosmResultInfo CPRI;
    private CommandoController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_posm_com);
        SHOP = (StoreListInfo) getIntent().getSerializableExtra("SHOP");
        CommandoResultInfo commando = (CommandoResultInfo) getIntent().getSerializableExtra("COMMANDO_RESULT");
        controller = new CommandoController(this);
        CommandoPosmResultInfo header = new CommandoPosmResultInfo();
        header.ShopId = SHOP.ShopId;
        header.VisitDate = commando.AuditDate;
        CPRI = controller.addNewComPosm(header);

        List<String> setCodes = controller.getPosmSetCode(SHOP.ShopId);
        pager = (ViewPager) findViewById(R.id.pager);
        YPagerAdapter adapter = new YPagerAdapter(this, pager);
        for (String setCode : setCodes) {
            Bundle args = new Bundle(getIntent().getExtras());
            args.putString("SETCODE", setCode);
            adapter.AddPage(PosmComFragment.class, setCode, args);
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

        PosmComFragment page = (PosmComFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        ComandoPosmPhotoInfo photo = new ComandoPosmPhotoInfo();
        photo.ShopId = SHOP.ShopId;
        photo.AuditDate = CPRI.VisitDate;
        photo.SetCode = page.SETCODE;
        photo.Photo = path;
        photo.PhotoType = requestCode == 501 ? 2 : 3;
        photo.PhotoTime = pDate;
        photo.CRId = CPRI._id;
        controller.insert(photo);
        page.displayImageOnItem(photo.PhotoType);
    }
}
