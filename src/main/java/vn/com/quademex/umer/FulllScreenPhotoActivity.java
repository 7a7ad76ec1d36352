package vn.com.quademex.umer;

import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.File;

import vn.com.quademex.umer.core.ImageLoader;
import vn.com.quademex.umer.ui.TouchImageView;
import vn.com.quademex.umer.ui.YFragmentActivity;

/**
 * One photo full screen, zoomable; extra PhotoUrl is a file path or a web address.
 */
public class FulllScreenPhotoActivity extends YFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_full_screen_image);
        TouchImageView image = findViewById(R.id.img_view_image_full);
        String url = getIntent().getStringExtra("PhotoUrl");
        if (new File(url).exists())
            image.setImageBitmap(BitmapFactory.decodeFile(url));
        else
            new ImageLoader(this).DisplayImage(url, image);
    }
}
