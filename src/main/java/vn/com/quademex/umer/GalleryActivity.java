/*
 * Shows a list of image file paths full screen, with a swipeable pager of zoomable pages and a
 * strip of thumbnails, kept in step through the shared curIndex. The paths arrive as the "PHOTO"
 * intent extra, or from the saved state after recreation, and both adapters read the same Photos
 * list. Picking a thumbnail moves the pager and recolors the thumbnails, while swiping the pager
 * selects the matching thumbnail. Every page and thumbnail is built by reading the whole file and
 * decoding it into a bitmap on the UI thread, with no caching.
 */
package vn.com.quademex.umer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import vn.com.quademex.umer.core.Utility;
import vn.com.quademex.umer.ui.SavingViewStateViewPager;
import vn.com.quademex.umer.ui.TouchImageView;
import vn.com.quademex.umer.ui.YFragmentActivity;
import vn.com.welrinix.library.core.ImageLoader;

public class GalleryActivity extends YFragmentActivity implements
        AdapterView.OnItemSelectedListener, ViewPager.OnPageChangeListener
{

    // Statics
    private static final String KEY_PHOTOS = "PHOTOS";

    // Controls
    private SavingViewStateViewPager pager_view_image;

    /**
     * Thumbnail strip; its selection drives the pager through onItemSelected.
     */
    private Gallery gallery;
    /**
     * File paths of the photos, shared by both adapters; positions in the pager and in the strip
     * both index into this list.
     */
    private ArrayList<String> Photos;
    /**
     * Position of the photo on show, written by both the page and the thumbnail listeners and read
     * by the thumbnail adapter to highlight the current card.
     */
    private int curIndex = 0;

    private ImageAdapter adapter;
    /**
     * Prefix for each page image's tag.
     */
    private String TAG_IMAGE = "IMAGE";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_gallery);
        getActionBar().hide();
        pager_view_image = (SavingViewStateViewPager) findViewById(R.id.images_view_pager);
        pager_view_image.setOnPageChangeListener(this);
        gallery = (Gallery) findViewById(R.id.gallery);

        // The extra must hold an ArrayList of file path strings.
        Photos = (ArrayList<String>) getIntent().getSerializableExtra("PHOTO");
        try
        {
            if (savedInstanceState != null)
            {
                // After recreation the saved list replaces the intent's; it is null when
                // onSaveInstanceState skipped an empty list.
                Photos = savedInstanceState.getStringArrayList(KEY_PHOTOS);
            }
            // The start position always comes from the intent, even after recreation, so a
            // restored screen reopens at the launch position rather than the last one viewed.
            curIndex = getIntent().getIntExtra("POSITION", 0);

            ViewImageAdapter vpImgAdapter = new ViewImageAdapter(this, Photos);
            pager_view_image.setAdapter(vpImgAdapter);
            // The pager starts at 0; selecting curIndex in the gallery below fires onItemSelected,
            // which is what moves the pager to curIndex.
            pager_view_image.setCurrentItem(0);

            adapter = new ImageAdapter(this);
            gallery.setAdapter(adapter);
            gallery.setOnItemSelectedListener(this);
            gallery.setSelection(curIndex);
        }
        catch (Exception ex)
        {
            // Any failure while wiring the adapters, such as a null photo list, ends the activity
            // after a short message.
            Toast.makeText(this, "Can't display image", Toast.LENGTH_SHORT)
                    .show();
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Only a non-empty list is saved, so a restore after an empty list finds no KEY_PHOTOS
        // entry.
        if (Photos != null && Photos.size() > 0)
        {
            outState.putStringArrayList(KEY_PHOTOS, Photos);
        }
    }

    /**
     * Each call builds a new ImageLoader from the loading and camera drawables; loaders are not
     * shared.
     */
    private ImageLoader getImageLoader()
    {
        return new ImageLoader(this, R.drawable.loading,
                R.drawable.ic_snapcamera);
    }

    @Override
    public void onPageScrollStateChanged(int arg0)
    {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2)
    {
    }

    @Override
    public void onPageSelected(int position)
    {
        // A swipe records the page and selects the matching thumbnail, which in turn runs
        // onItemSelected.
        curIndex = position;
        gallery.setSelection(position);
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
            long arg3)
    {
        curIndex = position;
        if (adapter != null)
            adapter.notifyDataSetChanged();
        pager_view_image.setCurrentItem(curIndex);
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0)
    {
    }

    /**
     * Pager adapter whose page keys are the inflated page layouts themselves; the layout's root
     * must be a RelativeLayout for the casts in isViewFromObject and destroyItem.
     */
    public class ViewImageAdapter extends PagerAdapter
    {
        private Context context;
        private LayoutInflater inflater;
        private List<String> listFile;

        public ViewImageAdapter(Context context, List<String> listFile)
        {
            this.context = context;
            this.listFile = listFile;
        }

        @Override
        public int getCount()
        {
            return listFile.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == ((RelativeLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            View viewLayout;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewLayout = inflater.inflate(R.layout.layout_full_screen_image,
                    container, false);
            try
            {
                TouchImageView imgDisplay = (TouchImageView) viewLayout
                        .findViewById(R.id.img_view_image_full);
                // Position 2, for example, gets the tag "IMAGE2".
                imgDisplay.setTag(TAG_IMAGE + position);
                imgDisplay.setScaleType(ImageView.ScaleType.FIT_CENTER);

                try
                {
                    // Reads from the activity's Photos list rather than listFile; onCreate passes
                    // that same list in, so both agree.
                    byte[] bytes = Utility.readFile(new File(Photos
                            .get(position)));
                    Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0,
                            bytes.length);
                    imgDisplay.setImageBitmap(bmp);
                }
                catch (IOException e)
                {
                    // An unreadable file shows its message; the page is still added below, without
                    // a bitmap.
                    Toast.makeText(GalleryActivity.this, e.getMessage(),
                            Toast.LENGTH_SHORT).show();
                }
                catch (Exception e)
                {
                    Toast.makeText(GalleryActivity.this, e.getMessage(),
                            Toast.LENGTH_SHORT).show();
                }
                container.addView(viewLayout);
            }
            catch (Exception ex)
            {
                // If the image view lookup or cast fails, the page is returned without being added
                // to the container.
                Toast.makeText(GalleryActivity.this, ex.getMessage(),
                        Toast.LENGTH_SHORT).show();
            }

            return viewLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            ((ViewPager) container).removeView((RelativeLayout) object);

        }
    }

    /**
     * Thumbnail adapter; items and ids are just positions into Photos.
     */
    public class ImageAdapter extends BaseAdapter
    {
        private Context mContext;

        public ImageAdapter(Context c)
        {
            mContext = c;
        }

        public int getCount()
        {
            return Photos.size();
        }

        public Object getItem(int position)
        {
            return position;
        }

        public long getItemId(int position)
        {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Inflate only when no view is passed for reuse; a reused view still gets its image
            // and color reset below.
            if (convertView == null)
            {
                convertView = LayoutInflater.from(GalleryActivity.this)
                        .inflate(R.layout.item_thumb_images, parent, false);
            }
            CardView layoutCard = (CardView) convertView
                    .findViewById(R.id.layout_card);
            ImageView imageView = (ImageView) convertView
                    .findViewById(R.id.img_thumb);
            try
            {
                // The full file is decoded at full size on each call; FIT_XY then stretches it to
                // the thumbnail view.
                byte[] bytes = Utility.readFile(new File(Photos.get(position)));
                Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0,
                        bytes.length);
                imageView.setImageBitmap(bmp);
            }
            catch (IOException e)
            {
                Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT)
                        .show();
            }
            catch (Exception e)
            {
                Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT)
                        .show();
            }
            // Unselected cards get a grey background and the current one near-white; both branches
            // set a color because views may be reused.
            if (position != curIndex)
                layoutCard.setCardBackgroundColor(Color.parseColor("#757575"));
            else
                layoutCard.setCardBackgroundColor(Color.parseColor("#fafafa"));

            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return convertView;
        }
    }
}
