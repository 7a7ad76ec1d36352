/*
 * Lists in a grid the photos that FrameResultsController returns for one frame, shop and question,
 * and opens a tapped photo in an external viewer. The three ids arrive as string intent extras;
 * run() parses them, replaces data with the query result and notifies the anonymous adapter. Each
 * cell decodes its file and scales it to 256 pixels high; tapping it copies the file to a shared
 * location and fires a view intent with a file URI. The hardware back key closes the screen with
 * RESULT_OK, and the action bar menu button closes it through the base back handling.
 */
package vn.com.quademex.umer;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import vn.com.quademex.umer.controllers.FrameResultsController;
import vn.com.quademex.umer.core.Utility;
import vn.com.quademex.umer.data.RequestContext;
import vn.com.quademex.umer.entities.AuditPhotoInfo;
import vn.com.quademex.umer.ui.YActivity;
import vn.com.welrinix.library.YView;
import vn.com.welrinix.library.core.ImageLoader;
import vn.com.welrinix.library.core.Preferences;

public class ListPhotoActivity extends YActivity implements
        android.view.View.OnClickListener
{

    private GridView gv;
    private List<AuditPhotoInfo> data = new ArrayList<AuditPhotoInfo>();
    /**
     * Activity context the adapter uses to inflate rows; set at the start of onCreate, before the
     * grid gets the adapter.
     */
    private Context sefl = null;
    private TextView title;
    private RequestContext rc;
    private FrameResultsController Frame;

    private String questionId;
    private String shopId;
    private String frameId;

    /**
     * Reads the data field on every call, so run() only has to replace data and notify.
     */
    private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public View getView(int position, View view, ViewGroup arg2) {
            final AuditPhotoInfo item = (AuditPhotoInfo) getItem(position);
            // Reuses a recycled row when one is passed, otherwise inflates item_photolist.
            final YView yv = (view == null) ? YView.from(sefl,
                    R.layout.item_photolist, null) : YView.from(view);
            ImageView iv = yv.find(R.id.icon).AsImageView();
            try {
                byte[] bytes = Utility.readFile(new File(item.ImagePath));
                Bitmap bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                // Scale to a height of 256, keeping the aspect ratio
                int width = (bm.getWidth() * 256) / bm.getHeight();
                // For a 1024x768 photo, width is 1024*256/768 = 341 after integer division, giving
                // a 341x256 bitmap; multiplying first keeps the ratio from being cut to a whole
                // number.
                Bitmap bit = Bitmap.createScaledBitmap(bm, width, 256, false);
                iv.setImageBitmap(bit);
            } catch (IOException e) {
                // A missing file, or one that decodes to a null bitmap and so fails on getWidth,
                // is only logged, leaving the ImageView with whatever it held before.
                e.printStackTrace();
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
            iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // Copies the photo's bytes to Unime/view.jpg on external storage,
                        // overwriting the copy left by any earlier tap.
                        byte[] bufferFile = Utility.readFile(new File(item.ImagePath));
                        final File dir = new File(Environment.getExternalStorageDirectory(), "Unime");
                        if (!dir.exists()) {
                            // If the directory cannot be created, the FileOutputStream below
                            // throws and the tap is only logged.
                            dir.mkdir();
                        }
                        final File file = new File(dir, "view.jpg");
                        if (!dir.exists()) {
                            dir.delete();
                        }
                        String pathImage = file.getPath();
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(pathImage));
                        bos.write(bufferFile);
                        bos.flush();
                        bos.close();
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(new File (pathImage)), "image/png");
                        startActivity(intent);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    catch(Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            });
            return yv.getView();
        }

        @Override
        public int getCount() {
            // A null list counts as empty, and getItem returns null for it.
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int position) {
            return data == null ? null : data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sefl = this;
        setContentView(R.layout.activity_list_photo);
        // All three extras must be present and numeric: run() parses them with no guard, so a
        // missing or non-numeric value throws NumberFormatException out of onCreate.
        questionId = getIntent().getStringExtra("questionId");
        shopId = getIntent().getStringExtra("shopId");
        frameId = getIntent().getStringExtra("frameId");
        Frame = new FrameResultsController(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ViewGroup v = (ViewGroup) getLayoutInflater().inflate(R.layout.window_title, null);
        ActionBar ab = getActionBar();
        if (ab != null) {
            // The default title is read before the custom view hides it, then reapplied with
            // setTitle.
            CharSequence title = ab.getTitle();
            ab.setDisplayShowHomeEnabled(false);
            ab.setDisplayShowTitleEnabled(false);
            ab.setCustomView(v, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ab.setDisplayShowCustomEnabled(true);
            setTitle(title);

            // The menu button shows a back arrow and is routed to onClick; the user button is
            // hidden.
            findViewById(R.id.action_menu).setOnClickListener(this);
            ImageView i = (ImageView) findViewById(R.id.icon_menu);
            i.setImageResource(R.drawable.ic_back);

            findViewById(R.id.action_user).setOnClickListener(this);
            ImageView u = (ImageView) findViewById(R.id.icon_user);
            u.setImageResource(R.drawable.ic_snapcamera);
            u.setVisibility(View.GONE);

            this.title = (TextView) findViewById(R.id.title);
            this.title.setText("Danh sách hình ảnh.");
        }

        rc = new RequestContext(this);

        gv = (GridView) findView(R.id.gridViewFrame);
        gv.setAdapter(adapter);

        Preferences.create(this, "Photo");

        ImageLoader imageLoader = new ImageLoader(sefl, R.drawable.loading,
                R.drawable.ic_snapcamera);

        // run() is an ordinary method called directly here, so the photo query runs on the UI
        // thread before onCreate returns.
        run();
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
    }

    @Override
    public void onBackPressed() {
        try {
            // Reports RESULT_OK to the caller before finishing.
            setResult(RESULT_OK);
        } catch (Exception e) {

        }
        finish();
    }


    /**
     * Shows the file at path in an untitled dialog at least as large as the screen; a read or
     * decode failure is logged and the dialog still opens, with no image.
     */
    public void ViewImage(String path) {
        // =================================================
        // Get Size Device
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        // ================================================
        View ll = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_image, null);
        ImageView img = (ImageView) ll.findViewById(R.id.imgShowFull);
        ll.setMinimumHeight(height);
        ll.setMinimumWidth(width);
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ll);
        try {
            byte[] bytes = Utility.readFile(new File(path));
            Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            img.setImageBitmap(bmp);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (!dialog.isShowing())
            dialog.show();
    }


    public void run() {
        // The query takes the frame, shop and question ids plus Utility.TODAY(); data is replaced
        // wholesale, so the adapter must be notified afterwards.
        data = Frame.getPhotoV2(Integer.parseInt(frameId), Long.parseLong(shopId), Utility.TODAY(), Integer.parseInt(questionId));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.action_menu) {
            // Calls the base onBackPressed, bypassing the override above, so this path does not
            // set RESULT_OK.
            super.onBackPressed();
        }
    }
}
