/*
 * Wraps a DatePicker in a MyDialog and keeps its own Calendar of the chosen date, starting at the
 * given time, or now when that time is zero or negative. Each picker change copies year and month
 * into that Calendar and sets the title to the year and one-based month. getCalendar returns the
 * Calendar object itself, so callers see later changes.
 */
package com.ixlevel.widget;

import android.content.Context;

import java.util.Calendar;

/**
 * 日期数字选择框
 */
public class DatePickerDialog extends MyDialog implements DatePicker.OnDateChangedListener {
    /**
     * 日期控件
     */
    private DatePicker datePicker;
    private Calendar mDate = Calendar.getInstance();
    private String title;

    public DatePickerDialog(Context context, long milliseconds, MyDialogListener listener) {
        super(context, "", null, listener);
        this.myDialogListener = listener;
        if (milliseconds <= 0) {
            milliseconds = System.currentTimeMillis();
        }
        datePicker = new DatePicker(getContext(), milliseconds);
        datePicker.registerDateChangeListener(this);
        setView(datePicker);
        mDate.setTimeInMillis(milliseconds);
    }

    /**
     * 设置最多可以选择的年
     */
    public void setMaxYear(int maxYear) {
        datePicker.setMaxYear(maxYear);
    }

    @Override
    protected void onStart() {
        updateTitle(mDate.get(Calendar.YEAR), mDate.get(Calendar.MONTH));
        super.onStart();
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Only year and month are copied from the picker. The day keeps its value, limited to the month's length.
        int day = mDate.get(Calendar.DAY_OF_MONTH);
        // Setting day 1 first keeps the month change from overflowing: from 31 March, switching to
        // April gives 1 April, and the day then becomes min(31, 30), so 30 April.
        mDate.set(Calendar.DAY_OF_MONTH, 1);
        mDate.set(Calendar.YEAR, year);
        mDate.set(Calendar.MONTH, monthOfYear);
        mDate.set(Calendar.DAY_OF_MONTH, Math.min(day, mDate.getActualMaximum(Calendar.DAY_OF_MONTH)));
        updateTitle(year, monthOfYear);
    }

    private void updateTitle(int year, int month) {
        this.title = String.format("%d年%d月", year, month + 1);
        setTitle(title);
    }

    public Calendar getCalendar() {
        return mDate;
    }

    public String getTitle() {
        return title;
    }
}
