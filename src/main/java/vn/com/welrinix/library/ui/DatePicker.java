/*
 * Date field made of one non-editable EditText inside a LinearLayout that opens a DatePickerDialog
 * when tapped. Every constructor calls init, which seeds year, month and day from today's Calendar
 * and builds the dialog with them. The dialog reports the chosen date back through onDateSet,
 * which stores it and redraws the text.
 */
package vn.com.welrinix.library.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.Calendar;

/**
 * Thành phần chọn ngày tháng năm.
 */
public class DatePicker extends LinearLayout implements DatePickerDialog.OnDateSetListener {

    private DatePickerDialog pickerDialog;
    private EditText text;
    /**
     * Zero-based as in Calendar.MONTH and the dialog, so displayed text adds one.
     */
    private int month;
    private int day;
    private int year;

    public DatePicker(Context context) {
        super(context);
        init();
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

    }

    private void init() {
        Calendar cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DAY_OF_MONTH);
        text = new EditText(getContext());
        // Dialog starts on the seeded date and calls back this view's onDateSet.
        pickerDialog = new DatePickerDialog(getContext(), this, year, month, day);
        text.setText((month + 1) + "-" + day + "-" + year + " ");
        // Not focusable, so a tap opens the dialog instead of the keyboard.
        text.setFocusable(false);
        text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerDialog.show();
            }
        });
        addView(text);
    }

    @Override
    public void onDateSet(android.widget.DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        this.year = year;
        this.month = monthOfYear;
        this.day = dayOfMonth;
        // Same month-day-year format as init, e.g. monthOfYear 0 shows as 1; year here is the
        // parameter, equal to the field just set.
        text.setText((month + 1) + "-" + day + "-" + year + " ");
    }

}
