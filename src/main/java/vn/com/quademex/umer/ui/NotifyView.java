/*
 * A TextView that cycles through a fixed list of notices and shows each title for five seconds.
 * init fills the list, start posts this runnable on the view's handler, run shows the next notice
 * and posts itself again, and stop removes the pending post.
 */
package vn.com.quademex.umer.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NotifyView extends TextView implements Runnable {
    /**
     * The no-argument Handler uses the looper of the thread that constructs the view.
     */
    private final Handler handler = new Handler();
    private final ArrayList<Map<String, String>> notice = new ArrayList<Map<String, String>>();
    /**
     * -1 means nothing has been shown yet; run increments first, so the first notice shown is
     * index 0.
     */
    private int currentIndex = -1;

    public NotifyView(Context context) {
        super(context);
        init();
    }

    public NotifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NotifyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        currentIndex = -1;
        notice.clear();
        Map<String, String> n1 = new HashMap<>();
        n1.put("title", "Thong bao 1: De nghi moi nguoi tuan thu quy tac cham diem");
        Map<String, String> n2 = new HashMap<>();
        n2.put("title", "Thong bao 2: Da co phien ban phan mem moi, de nghi moi nhan vien vao play store de cap nhat phan mem");
        Map<String, String> n3 = new HashMap<>();
        n3.put("title", "messager 3");
        Map<String, String> n4 = new HashMap<>();
        n4.put("title", "messager 4");
        notice.add(n1);
        notice.add(n2);
        notice.add(n3);
        notice.add(n4);
    }

    public int count() {
        return notice.size();
    }

    public void start() {
        currentIndex = -1;
        handler.post(this);
    }

    public void stop() {
        currentIndex = -1;
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        if (count() > 0) {
            currentIndex++;
            // After the last notice the index wraps: with four notices, index 4 resets to 0.
            if (count() == currentIndex)
                currentIndex = 0;
            Map<String, String> map = notice.get(currentIndex);
            this.setTag(map);
            this.setText(map.get("title"));
        }
        // Reposts even when the list is empty, so the cycle runs until stop.
        handler.postDelayed(this, 5000);
    }
}
