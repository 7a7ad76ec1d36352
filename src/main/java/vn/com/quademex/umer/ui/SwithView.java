/*
 * A two-button yes/no switch built in code: a horizontal LinearLayout holding a No RadioButton and
 * then a Yes RadioButton, whose checked states are kept opposite and mirrored in Value. Value is
 * null when neither is checked, 0 for No and 1 for Yes. setValue changes the buttons without
 * notifying anyone, while a user check goes through onCheckedChanged, which unchecks the other
 * button and then calls the registered listener. Both paths detach the buttons' listeners while
 * they change check states, so their own setChecked calls do not re-enter onCheckedChanged.
 */
package vn.com.quademex.umer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import vn.com.quademex.umer.R;

public class SwithView extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(View view, Integer Value);
    }

    private RadioButton btnYes;
    private RadioButton btnNo;
    private SwithView.OnCheckedChangeListener onCheckedChangeListener;
    /**
     * Null means no choice yet; otherwise it is 0 or 1 after a user tap, or whatever Integer
     * setValue was given.
     */
    private Integer Value = null;

    public SwithView(Context context) {
        super(context);
        init();
    }

    public SwithView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwithView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setOnCheckedChangeListener(SwithView.OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    private void init(){
        setOrientation(LinearLayout.HORIZONTAL);
        this.setBackgroundResource(R.drawable.swith_background);

        //YES
        btnYes = new RadioButton(getContext());
        btnYes.setId(R.id.btnYes);
        // State saving is off for each button, so the checked state comes only from Value and
        // setValue, not from restored view state.
        btnYes.setSaveEnabled(false);
        // A transparent button drawable hides the radio circle, so only the background drawables
        // show the state.
        btnYes.setButtonDrawable(android.R.color.transparent);
        btnYes.setBackgroundResource(R.drawable.swith_yes);
        btnYes.setMinHeight(getContext().getResources().getDimensionPixelSize(R.dimen.swith_size));
        btnYes.setMinWidth(getContext().getResources().getDimensionPixelSize(R.dimen.swith_size));
        btnYes.setEnabled(isEnabled());

        //NO
        btnNo = new RadioButton(getContext());
        btnNo.setId(R.id.btnNo);
        btnNo.setSaveEnabled(false);
        btnNo.setButtonDrawable(android.R.color.transparent);
        btnNo.setBackgroundResource(R.drawable.swith_no);
        btnNo.setEnabled(isEnabled());
        btnNo.setMinHeight(getContext().getResources().getDimensionPixelSize(R.dimen.swith_size));
        btnNo.setMinWidth(getContext().getResources().getDimensionPixelSize(R.dimen.swith_size));

        // No is added first so it sits on the left, with Yes 5 px to its right.
        addView(btnNo);
        LayoutParams p2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        p2.leftMargin =5;
        addView(btnYes,p2);

        // Runs before the listeners are attached, so the initial null value leaves both buttons
        // unchecked without any callback.
        setValue(Value);
        btnYes.setOnCheckedChangeListener(this);
        btnNo.setOnCheckedChangeListener(this);

    }

    @Override
    public void setEnabled(boolean enabled) {
        // Disabling drops the check listeners so no change is reported; enabling attaches them
        // again.
        if(!enabled){
            btnYes.setOnCheckedChangeListener(null);
            btnNo.setOnCheckedChangeListener(null);
        }
        else{
            btnYes.setOnCheckedChangeListener(this);
            btnNo.setOnCheckedChangeListener(this);
        }
        btnYes.setEnabled(enabled);
        btnNo.setEnabled(enabled);
        super.setEnabled(enabled);
    }

    public Number getValue() {
        return Value;
    }

    public void setValue(Integer value) {
        btnYes.setOnCheckedChangeListener(null);
        btnNo.setOnCheckedChangeListener(null);
        if(value==null)
        {
            btnYes.setChecked(false);  btnNo.setChecked(false);
        }
        else if ( value <= 0) {
            btnNo.setChecked(true);
            btnYes.setChecked(false);
        }
        else {
            btnNo.setChecked(false);
            btnYes.setChecked(true);
        }

        btnYes.setOnCheckedChangeListener(this);
        btnNo.setOnCheckedChangeListener(this);
        Value = value;
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        synchronized (SwithView.this){
            btnYes.setOnCheckedChangeListener(null);
            btnNo.setOnCheckedChangeListener(null);
            // The button is matched by id: a change on btnNo sets 0, and a change on any other
            // button sets 1.
            if(R.id.btnNo == compoundButton.getId()){
                btnYes.setChecked(false);
                Value=0;
            }else{
                btnNo.setChecked(false);
                Value=1;
            }


            btnYes.setOnCheckedChangeListener(this);
            btnNo.setOnCheckedChangeListener(this);
            // The listener receives this switch and the new Value.
            if(onCheckedChangeListener!=null){
                onCheckedChangeListener.onCheckedChanged(this, Value);
            }
        }
    }

}
