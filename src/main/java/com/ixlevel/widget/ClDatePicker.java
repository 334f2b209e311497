/*
 * Shows a year spinner and a quarter spinner inflated from the date_picker layout and reports each
 * change to one registered listener as a year and a zero-based quarter. The quarter is mQuarter,
 * set directly from the quarter spinner; the year is read from mDate, which the year spinner's
 * listener moves by the change in value. Years run from 2000 to the year current when the picker
 * is built, and setHasYear can narrow this to the current year alone and hide the spinner.
 */
package com.ixlevel.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.ixlevel.fenjiugongjian.R;

import java.util.Calendar;

public class ClDatePicker extends FrameLayout {
    private static final int MIN_QUARTER = 0;
    private static final int MAX_QUARTER = 3;
    /**
     * Labels shown by the quarter spinner; each index is the quarter value passed to listeners, 0
     * to 3.
     */
    public static String[] stringsForQuarter = {"1季度", "2季度", "3季度",
            "4季度"};
    private OnDateChangedListener changedListener;
    private boolean hasYear = true;
    /**
     * Static, so every new picker resets it to the current year and all instances share it.
     */
    private static int MAX_YEAR;
    private static final int MIN_YEAR = 2000;
    private int mQuarter = MIN_QUARTER;
    private NumberPicker mYearSpinner;
    private NumberPicker mQuarterlySpinner;

    /**
     * The callback used to indicate the user changes\d the date.
     */
    public interface OnDateChangedListener {
        void onDateChanged(ClDatePicker view, int year,
                           int monthlyDate);
    }

    // 日期改变监听
    private NumberPicker.OnValueChangeListener onMonthValueChangedListener =
            new NumberPicker.OnValueChangeListener() {
                public void onValueChange(NumberPicker picker, int oldVal,
                                          int newVal) {
                    mQuarter = newVal;
                    mQuarterlySpinner.setValue(getCurrentQuarterly());
                    dateChangeListener();
                }
            };
    private NumberPicker.OnValueChangeListener onYearValueChangedListener =
            new NumberPicker.OnValueChangeListener() {
                public void onValueChange(NumberPicker picker, int oldVal,
                                          int newVal) {
                    int minValue = ClDatePicker.this.mYearSpinner.getMinValue();
                    int maxValue = ClDatePicker.this.mYearSpinner.getMaxValue();
                    // Moves mDate by the spinner's step and sets the spinner back from mDate, so
                    // the reported year matches the spinner. Example: going from 2023 to 2022
                    // gives a step of -1, so mDate moves back one year.
                    ClDatePicker.this.mDate.add(Calendar.YEAR, newVal - oldVal);
                    ClDatePicker.this.mYearSpinner.setValue(getCurrentYear());
                    dateChangeListener();
                }
            };

    private Calendar mDate = Calendar.getInstance();
    private Calendar calendar = Calendar.getInstance();

    public ClDatePicker(Context context) {
        super(context);
        inflate(context, R.layout.date_picker, this);

        this.mYearSpinner = ((NumberPicker) findViewById(R.id.year));
        MAX_YEAR = calendar.get(Calendar.YEAR);
        this.mYearSpinner.setMinValue(MIN_YEAR);
        this.mYearSpinner.setMaxValue(MAX_YEAR);
        this.mYearSpinner.setOnValueChangedListener(this.onYearValueChangedListener);
        this.mYearSpinner.setEnabled(true);

        // The spinner starts at the current year, which matches mDate, created from the current
        // time.
        mYearSpinner.setValue(MAX_YEAR);

        if (!hasYear) {
            mYearSpinner.setMinValue(MAX_YEAR);
            ClDatePicker.this.findViewById(R.id.year).setVisibility(GONE);
        }


        this.mQuarterlySpinner = ((NumberPicker) findViewById(R.id.month));
        this.mQuarterlySpinner.setMinValue(MIN_QUARTER);
        this.mQuarterlySpinner.setMaxValue(MAX_QUARTER);

        // The four labels match the range 0 to 3 set just above.
        this.mQuarterlySpinner.setDisplayedValues(stringsForQuarter);
        this.mQuarterlySpinner.setOnValueChangedListener(this.onMonthValueChangedListener);
        this.mQuarterlySpinner.setEnabled(true);
    }

    /**
     * 是否有年份选择
     */
    public boolean isHasYear() {
        return hasYear;
    }

    /**
     * 设置没有年份选择
     */
    public void setHasYear(boolean hasYear) {
        this.hasYear = hasYear;

        View yearView = ClDatePicker.this.findViewById(R.id.year);
        // Without a year, the minimum is raised to MAX_YEAR so only the current year can be
        // chosen, and the spinner is hidden; with a year, the minimum goes back to 2000 and the
        // spinner is shown.
        if (!hasYear) {
            mYearSpinner.setMinValue(MAX_YEAR);
            mYearSpinner.setValue(MAX_YEAR);
            if (yearView != null) {
                yearView.setVisibility(GONE);
            }
        } else {
            mYearSpinner.setMinValue(MIN_YEAR);
            if (yearView != null) {
                yearView.setVisibility(VISIBLE);
            }
        }
    }

    private int getCurrentQuarterly() {
        return mQuarter;
    }

    private void dateChangeListener() {
        if (this.changedListener != null) {
            this.changedListener.onDateChanged(this, getCurrentYear(),
                    getCurrentQuarterly());
        }
    }

    public int getCurrentYear() {
        return this.mDate.get(1);
    }

    public void registerDateChangeListener(ClDataPickerDialog intervalTimeDialog) {
        // Only one listener is kept; registering another replaces it.
        this.changedListener = intervalTimeDialog;
    }
}
