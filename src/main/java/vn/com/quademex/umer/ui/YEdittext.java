/*
 * An EditText that listens to its own text and focus and passes them on through four optional
 * callbacks, with the view id and trimmed text. The before-change and on-change callbacks fire at
 * once, but only while the field has focus and an id; the after-change callback is debounced
 * through a main-thread Handler. On focus it can show a right-side drawable set by setDrawable,
 * and a tap on that drawable clears the text. The isShow flag decides whether the drawable appears
 * at all.
 */
package vn.com.quademex.umer.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class YEdittext extends EditText implements TextWatcher, View.OnTouchListener, View.OnFocusChangeListener {
    private Drawable drawable;
    /**
     * When true the right drawable is shown on focus; false keeps it hidden.
     */
    private boolean isShow = true;
    private Context _context;
    /**
     * Uses the main looper so the debounced callback runs on the UI thread.
     */
    Handler handlerSearch = new Handler(Looper.getMainLooper());
    Runnable workRunnable;
    private OnFocusChanged _onFocusChanged;
    private OnTextChanged _onTextChanged;
    private OnAfterTextChanged _onAfterTextChanged;
    private OnBeforeTextChanged _onBeforeTextChanged;

    public YEdittext(Context context) {
        super(context);
        this._context = context;
        init();
    }

    public YEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
        this._context = context;
        init();
    }

    public YEdittext(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this._context = context;
        init();
    }

    public YEdittext(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this._context = context;
        init();
    }

    public void init() {
        addTextChangedListener(this);
        setOnFocusChangeListener(this);
    }

    public interface OnBeforeTextChanged {
        void beforeTextChanged(int id, String value);
    }

    public interface OnTextChanged {
        void textChanged(int id, String value);
    }

    public interface OnAfterTextChanged {
        void afterTextChanged(int id, String value);
    }

    public interface OnFocusChanged {
        void onFocusChanged(View view, boolean b);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (hasFocus() && getId() != View.NO_ID) {
            if (_onBeforeTextChanged != null) {
                _onBeforeTextChanged.beforeTextChanged(getId(), s.toString().trim());
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (hasFocus() && getId() != View.NO_ID) {
            if (_onTextChanged != null) {
                _onTextChanged.textChanged(getId(), s.toString().trim());
            }
        }
    }

    @Override
    public void afterTextChanged(final Editable editable) {
        // Text set while unfocused, such as setText from code, schedules nothing.
        if (super.hasFocus()) {
            final int id = getId();
            // Cancels the pending report so only the last edit is delivered: typing "a", "ab",
            // "abc" in quick succession gives one call with "abc".
            handlerSearch.removeCallbacks(workRunnable);
            // Debounce: report the text only after typing pauses for a second
            workRunnable = new Runnable() {
                @Override
                public void run() {
                    if (id != View.NO_ID) {
                        if (_onAfterTextChanged != null) {
                            // Reads the Editable when the runnable runs, so it reports the text at
                            // that moment.
                            _onAfterTextChanged.afterTextChanged(id, editable.toString().trim());
                        }
                    }
                }
            };
            handlerSearch.postDelayed(workRunnable, 1000L);
        }
    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // This listener is installed only while the field is focused and has a drawable; see
        // onFocusChange.
        if (view.hasFocus() && this.isShow) {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                // Index 2 is the right drawable, and a release at or beyond getRight minus its
                // width counts as a tap on it: with getRight 500 and a 48 px icon, rawX 460 clears
                // the text and 440 does not.
                if (motionEvent.getRawX() >= (getRight() - getCompoundDrawables()[2].getBounds().width())) {
                    setText("");
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // Views without an id get no drawable change and no callback.
        if (view.getId() != View.NO_ID) {
            if (isShow) {
                // Losing focus removes the drawable and the touch listener, so taps near the edge
                // no longer clear the text.
                if (!b) {
                    setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    setOnTouchListener(null);
                } else {
                    // Nothing is shown on focus unless setDrawable was called first.
                    if (drawable != null) {
                        setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                        setOnTouchListener(this);
                    }
                }
            } else {
                setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                setOnTouchListener(null);
            }
            if (_onFocusChanged != null) {
                _onFocusChanged.onFocusChanged(view, b);
            }
        }
    }


    public void setOnFocusChangedListener(OnFocusChanged onFocusChangedListener) {
        this._onFocusChanged = onFocusChangedListener;
    }

    public void setOnAfterTextChangedListener(OnAfterTextChanged onAfterTextChanged) {
        this._onAfterTextChanged = onAfterTextChanged;
    }

    public void setOnBeforeTextChanged(OnBeforeTextChanged onBeforeTextChanged) {
        this._onBeforeTextChanged = onBeforeTextChanged;
    }

    public void setOnTextChanged(OnTextChanged onTextChanged) {
        this._onTextChanged = onTextChanged;
    }

    /**
     * Passing true lets the drawable show and false hides it, taking effect at the next focus
     * change.
     */
    public void isHideDrawer(boolean isShow) {
        this.isShow = isShow;
    }

    public void setDrawable(int resId) {
        // Only stores the drawable; it is applied at the next focus gain.
        drawable = getContext().getResources().getDrawable(resId);
    }
}
