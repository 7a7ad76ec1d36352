/*
 * Makes a yes and a no checkbox in one item view act as a pair, so checking one unchecks the
 * other, and reports each change with the item's tag and position. The constructor looks both
 * boxes up by id, registers itself on both, and then clears them if both start checked.
 */
package vn.com.quademex.umer.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public class CheckBoxItemHandler implements CompoundButton.OnCheckedChangeListener {
    private int IdYes;
    private int IdNo;
    public Object getTag() {
        return Tag;
    }

    public void setTag(Object tag) {
        Tag = tag;
    }

    private Object Tag;
    private CheckBox CheckYes;
    private CheckBox CheckNo;
    private View root;
    private final OnCheckBoxChange onCheckBoxChange;
    private final int position;

    public CheckBoxItemHandler(View itemView, int position, Object tag, int idYes, int idNo, OnCheckBoxChange onCheckBoxChange) {
        root = itemView;
        IdYes = idYes;
        IdNo = idNo;
        Tag = tag;
        this.position = position;
        CheckYes = root.findViewById(idYes);
        CheckYes.setOnCheckedChangeListener(this);
        CheckNo = root.findViewById(idNo);
        CheckNo.setOnCheckedChangeListener(this);
        this.onCheckBoxChange = onCheckBoxChange;
        init();
    }

    private void init() {
        // Both checked gives no single answer, so both are cleared; the listeners and callback are
        // already set, so this reports during construction.
        if (CheckYes.isChecked() && CheckNo.isChecked()) {
            CheckYes.setChecked(false);
            CheckNo.setChecked(false);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // select stays null when a box is unchecked, so the callback gets true for yes, false for
        // no and null otherwise; checking yes while no was checked re-enters this method first,
        // reporting null and then true.
        Boolean select = null;
        if (isChecked) {
            if (buttonView.getId() == IdYes) {
                CheckNo.setChecked(!isChecked);
                select = true;
            } else if (buttonView.getId() == IdNo) {
                CheckYes.setChecked(!isChecked);
                select = false;
            }
        }
        if (onCheckBoxChange != null)
            onCheckBoxChange.onChange(Tag, position, select);
    }

    public interface OnCheckBoxChange {
        public void onChange(Object tag, int position, Boolean select);
    }
}
