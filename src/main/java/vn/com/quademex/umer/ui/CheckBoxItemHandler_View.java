/*
 * Pairs a yes and a no checkbox as CheckBoxItemHandler does, but reports only changes that follow
 * a touch on either box. onTouch raises userSelect, and onCheckedChanged acts only while it is set
 * and lowers it after reporting, so setChecked calls from code pass silently.
 */
package vn.com.quademex.umer.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public class CheckBoxItemHandler_View implements CompoundButton.OnCheckedChangeListener, View.OnTouchListener {
    private int position;
    private boolean userSelect;
    public Object getTag() {
        return Tag;
    }

    public void setTag(Object tag) {
        Tag = tag;
    }

    private Object Tag;
    private CheckBox Yes;
    private CheckBox No;

    private OnCheckBoxChange onCheckBoxChange;

    public CheckBoxItemHandler_View() {
    }

    public CheckBoxItemHandler_View(View root, int position, Object tag, int idYes, int idNo, OnCheckBoxChange onCheckBoxChange) {
        Yes = root.findViewById(idYes);
        No = root.findViewById(idNo);
        Tag = tag;
        this.position = position;
        this.onCheckBoxChange = onCheckBoxChange;
        this.userSelect = false;
        init();
    }

    public CheckBoxItemHandler_View(int position, Object tag, CheckBox yes, CheckBox no, OnCheckBoxChange onCheckBoxChange) {
        Yes = yes;
        No = no;
        Tag = tag;
        this.position = position;
        this.onCheckBoxChange = onCheckBoxChange;
        this.userSelect = false;
        init();
    }

    private void init() {
        // Touch listeners are registered with the checked listeners; onTouch returns false, so the
        // box still handles the touch and toggles.
        Yes.setOnTouchListener(this);
        No.setOnTouchListener(this);
        Yes.setOnCheckedChangeListener(this);
        No.setOnCheckedChangeListener(this);
        // Clearing both here reports nothing, because userSelect is still false.
        if (Yes.isChecked() && No.isChecked()) {
            Yes.setChecked(false);
            No.setChecked(false);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!userSelect)
            return;
        Boolean select = null;
        if (isChecked) {
            if (buttonView.getId() == Yes.getId()) {
                // If the other box was checked, unchecking it re-enters this method while
                // userSelect is still true, so the callback gets null for that box before the true
                // or false for this one.
                No.setChecked(!isChecked);
                select = true;
            } else if (buttonView.getId() == No.getId()) {
                Yes.setChecked(!isChecked);
                select = false;
            }
        }
        if (onCheckBoxChange != null)
            onCheckBoxChange.onChange(Tag, position, select);
        // Lowered after each reported change, so a later change made from code is ignored until
        // the next touch.
        userSelect = false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        userSelect = true;
        return false;
    }

    public interface OnCheckBoxChange {
        public void onChange(Object tag, int position, Boolean select);
    }
}
