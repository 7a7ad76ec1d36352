package vn.com.quademex.umer.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The gallery's ViewPager; ViewPager saves its current page with the view state.
 */
public class SavingViewStateViewPager extends ViewPager {
    public SavingViewStateViewPager(Context context) {
        super(context);
    }

    public SavingViewStateViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
