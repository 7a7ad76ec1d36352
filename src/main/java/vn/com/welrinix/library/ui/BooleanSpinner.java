/*
 * Spinner subclass meant to hold Boolean values; each of its five constructors passes its
 * arguments unchanged to the matching Spinner constructor, and no adapter or selection is set
 * here.
 */
package vn.com.welrinix.library.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

/**
 * Spinner dataBind kiểu boolean
 */
public class BooleanSpinner extends Spinner {
    public BooleanSpinner(Context context) {
        super(context);
    }

    public BooleanSpinner(Context context, int mode) {
        super(context, mode);
    }

    public BooleanSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BooleanSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BooleanSpinner(Context context, AttributeSet attrs, int defStyle, int mode) {
        super(context, attrs, defStyle, mode);
    }

    private void init() {
    }

    /**
     * Adapter typed to Boolean items, built with the context and a layout resource id of 0.
     */
    private class BooleanSpinnerAdapter extends ArrayAdapter<Boolean> {

        public BooleanSpinnerAdapter(Context context) {
            super(context, 0);
        }
    }
}
