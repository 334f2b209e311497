/*
 * Wraps a ClDatePicker in a MyDialog and registers itself as the picker's listener, keeping the
 * chosen year and quarter index, which start at the current year and 0. Each change updates the
 * stored values and the title; onStart sets the title before the dialog shows.
 */
package com.ixlevel.widget;

import android.content.Context;

import java.util.Calendar;

/**
 * 日期数字选择框
 */
public class ClDataPickerDialog extends MyDialog implements
        ClDatePicker.OnDateChangedListener {
    private ClDatePicker datePicker;

    private int year = Calendar.getInstance().get(Calendar.YEAR);
    private int quarterly;

    public ClDataPickerDialog(Context context, MyDialogListener myDialogListener) {
        super(context, "", null, myDialogListener);
        datePicker = new ClDatePicker(getContext());
        datePicker.registerDateChangeListener(this);
        setView(datePicker);
    }

    public void setHasYear(boolean hasYear) {
        if (datePicker == null) {
            return;
        }
        this.datePicker.setHasYear(hasYear);
    }

    @Override
    public void onDateChanged(ClDatePicker view, int year, int monthClDate) {
        this.year = year;
        this.quarterly = monthClDate;
        updateTitle(year, monthClDate);
    }

    @Override
    protected void onStart() {
        updateTitle(year, quarterly);
        super.onStart();
    }

    private void updateTitle(int year, int quarter) {
        // The quarter is an index from 0 to 3 into ClDatePicker's label array, so the title is the
        // year followed by that quarter's label.
        title = String.format("%d年%s", year, ClDatePicker.stringsForQuarter[quarter]);
        setTitle(title);
    }

    public int getYear() {
        return year;
    }

    public int getQuarterly() {
        return quarterly;
    }
}
