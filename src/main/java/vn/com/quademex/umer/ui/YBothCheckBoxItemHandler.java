/*
 * Links a yes and a no CheckBox for one list row so that at most one stays checked, and reports
 * only changes that start with a touch. onTouch marks a touch without consuming it, and the next
 * onCheckedChanged reports Tag, position and true for yes, false for no, or null for an unchecked
 * box, then clears the mark.
 */
package vn.com.quademex.umer.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public class YBothCheckBoxItemHandler implements CompoundButton.OnCheckedChangeListener,View.OnTouchListener {
    public interface OnCheckBoxChange {
        void onChange(Object Tag,int position,Boolean value);
    }
    private boolean isTouch =false;

    private CheckBox cYes;
    private CheckBox cNo;

    private Object Tag;
    private final int position;
    private final YBothCheckBoxItemHandler.OnCheckBoxChange onCheckBoxChange;
    public YBothCheckBoxItemHandler(CheckBox cYes, CheckBox cNo, int position, Object Tag ,final OnCheckBoxChange onCheckBoxChange) {
        this.cYes = cYes;
        this.cNo = cNo;
        this.Tag = Tag;
        this.position = position;
        this.onCheckBoxChange = onCheckBoxChange;
        init();
    }



    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        isTouch = true;
        return false;
    }
    public Object getTag() {
        return Tag;
    }



    public void setTag(Object Tag) {
        this.Tag = Tag;
    }

    private void init(){
        cYes.setOnCheckedChangeListener(this);
        cNo.setOnCheckedChangeListener(this);
        cYes.setOnTouchListener(this);
        cNo.setOnTouchListener(this);

        // If both boxes start checked, both are cleared; isTouch is false, so nothing is reported.
        if(cYes.isChecked() && cNo.isChecked()){
            cYes.setChecked(false);
            cNo.setChecked(false);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if(isTouch)
        {
            Boolean value = null;
            if(isChecked){
                if(compoundButton.getId()==cYes.getId()) {
                    value = true;
                    // Unchecking a checked cNo re-enters this method while isTouch is still true,
                    // so the listener first gets null and then true; the same holds for cYes
                    // below.
                    cNo.setChecked(!isChecked);
                }
                else if(compoundButton.getId()==cNo.getId()) {
                    value = false;
                    cYes.setChecked(!isChecked);
                }
            }
            onCheckBoxChange.onChange(Tag,position,value);
            isTouch = false;
        }
    }
}
