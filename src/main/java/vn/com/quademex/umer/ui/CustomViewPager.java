/*
 * Declares a ViewPager subclass that adds nothing beyond the layout-inflation constructor.
 */
package vn.com.quademex.umer.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {
    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
