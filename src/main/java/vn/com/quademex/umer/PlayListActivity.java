/*
 * Lists the shop's audio recordings for today and plays them through one shared MediaPlayer.
 * Tapping a new row starts that file; tapping the same row again pauses or resumes it, with the
 * last tapped index kept as the ListView's tag. A Handler polls the player every 100 ms to show
 * total and current time and, once they format alike, stops playback, clears the tag and reloads
 * the list. onDestroy stops the polling and releases the player.
 */
package vn.com.quademex.umer;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.util.List;

import vn.com.quademex.umer.controllers.AudioController;
import vn.com.quademex.umer.core.Utility;
import vn.com.quademex.umer.entities.AudioInfo;
import vn.com.quademex.umer.entities.StoreListInfo;
import vn.com.quademex.umer.ui.YActivity;
import vn.com.quademex.umer.ui.YAdapter;
import vn.com.welrinix.library.YView;

public class PlayListActivity extends YActivity implements AdapterView.OnItemClickListener {

    private AudioController audioController;
    private StoreListInfo SHOP;
    private ListView lvAudio;
    private DataAdapter adapter;
    private Animation animation;
    private MediaPlayer mdplay;
    private TextView lblRuntime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_list);
        lblRuntime=find(R.id.lblRuntime).AsTextView();
        audioController = new AudioController(this);
        SHOP = (StoreListInfo) getIntent().getSerializableExtra("STORELIST");
        lvAudio = find(R.id.lvAudio).AsListView();
        setTitle("Danh sách ghi âm");
        // A single player is created here and reused for every file; playAudio resets it before
        // each new source.
        mdplay = new MediaPlayer();
        loadAudio();
    }

    @Override
    protected void onDestroy() {
        // Polling is removed before release so the task never runs against a released player.
        mHandler.removeCallbacks(mUpdateTimeTask);
        mdplay.release();
        super.onDestroy();
    }

    private void playAudio(String mdPath) {
        try {

            // reset returns the player to its idle state so a new data source can be set whatever
            // it was doing.
            mdplay.reset();
            mdplay.setDataSource(mdPath);
            // prepare is synchronous, so the file is ready when start runs; any failure is only
            // logged.
            mdplay.prepare();
            mdplay.start();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private Handler mHandler = new Handler();

    /**
     * Shows total then current time, and ends playback when the two formatted strings are equal
     * rather than the raw millisecond values, then reloads the list to reset the row icons.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            long totalDuration = mdplay.getDuration();
            long currentDuration = mdplay.getCurrentPosition();
            lblRuntime.setText("Thời gian: "+ Utility.milliSecondsToTimer(totalDuration) + "/" + Utility.milliSecondsToTimer(currentDuration));
            if(Utility.milliSecondsToTimer(totalDuration).equals(Utility.milliSecondsToTimer(currentDuration))) {
                mdplay.stop();
                lvAudio.setTag(null);
                mHandler.removeCallbacks(this);
                loadAudio();
            }
            else {
                // Keeps polling every 100 ms until the end is detected.
                mHandler.postDelayed(this, 100);
            }
        }
    };

    public void updateProgressBar() {
        // Each row tap posts one more run of the polling task.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    private void loadAudio() {
        // When the list is null or empty no adapter is set and adapter stays as before, possibly
        // null.
        List<AudioInfo> list = audioController.getAudioList(SHOP.ShopId, Utility.Today());
        if (list != null) {
            if (list.size() > 0) {
                adapter = new DataAdapter();
                adapter.setData(list);
                lvAudio.setAdapter(adapter);
                lvAudio.setOnItemClickListener(this);
            }

        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        AudioInfo audioInfo = adapter.getItem(i);
        try {
            // The tag holds the last tapped position as an Integer; it is null before the first
            // tap and after playback ends.
            if(lvAudio.getTag()!=null){
                if (i == Integer.parseInt(lvAudio.getTag().toString())) {
                    if (mdplay.isPlaying()) {
                        if (mdplay != null) {
                            mdplay.pause();
                        }
                    } else {
                        // Resume song
                        if (mdplay != null) {
                            mdplay.start();
                        }
                    }
                } else {
                    playAudio(audioInfo.Audio_path);
                }
            } else {
                playAudio(audioInfo.Audio_path);
            }

        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        updateProgressBar();
        // Stored after playing so the next tap on this row toggles pause instead of restarting.
        lvAudio.setTag(i);
        // Walks the rows on screen, comparing the child index j with the tapped position i; a
        // matching row gets a spinning pause icon while playing, every other row gets the
        // headphones icon.
        for(int j =0 ;j< adapterView.getChildCount();j++){
            View rowView = adapterView.getChildAt(j);
            ImageView audio = rowView.findViewById(R.id.imAudioLoad);
            if(j==i &&  mdplay.isPlaying()) {
                animation = AnimationUtils.loadAnimation(this, R.anim.rotate);
                audio.setImageResource(R.drawable.pause);
                audio.setAnimation(animation);
            }
            else {
                audio.clearAnimation();
                audio.setImageResource(R.drawable.head_phones);
            }
        }
    }

    /**
     * Inflates a fresh item_audio row for every position, ignoring the recycled view, and shows
     * the recording's name.
     */
    class DataAdapter extends YAdapter<AudioInfo> {

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final AudioInfo p = getItem(i);
            YView v = YView.from(getApplicationContext(), R.layout.item_audio);
            v.find(R.id.lbAudioName).AsTextView().setText(p.Audio_name);
            return v.getView();
        }
    }
}
