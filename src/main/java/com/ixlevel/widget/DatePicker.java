/*
 * Lets the user pick a date with year, month and day spinners that all edit one Calendar, mDate,
 * and reports year, zero-based month and day to one registered listener after each change. Each
 * spinner listener moves mDate by the change in value, treats a jump from last to first value or
 * back as a wrap into the next or previous larger unit, updates the dependent spinners and then
 * notifies. Years wrap within 2000 to the year current at construction, and the day spinner's
 * maximum follows the length of the selected month.
 */
package com.ixlevel.widget;

import android.content.Context;
import android.widget.FrameLayout;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.LogUtils;

import java.text.DateFormatSymbols;
import java.util.Calendar;

public class DatePicker extends FrameLayout {
    private static final String TAG = "DatePicker";
    private static final int MIN_MONTN = 0;
    private static final int MAX_MONTN = 11;
    private static final int MIN_YEAR = 2000;
    /**
     * Static and set by every constructor to the current year; wrapYear uses it, even after
     * setMaxYear changes the spinner.
     */
    private static int MAX_YEAR;
    private OnDateChangedListener changedListener;
    private NumberPicker.OnValueChangeListener onYearValueChangedListener =
            new NumberPicker.OnValueChangeListener() {
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    int minValue = mYearSpinner.getMinValue();
                    int maxValue = mYearSpinner.getMaxValue();

                    // Calendar.add keeps the day valid, so 29 Feb 2024 moved forward one year
                    // becomes 28 Feb 2025.
                    mDate.add(Calendar.YEAR, newVal - oldVal);
                    mYearSpinner.setValue(getCurrentYear());

                    dateChangeListener();
                }
            };
    //  月份改变监听
    private NumberPicker.OnValueChangeListener onMonthValueChangedListener =
            new NumberPicker.OnValueChangeListener() {
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    int maxDifference = 0;
                    int minValue = mMonthSpinner.getMinValue();
                    int maxValue = mMonthSpinner.getMaxValue();


                    // A jump from the last month to the first is read as moving forward a year,
                    // and the reverse as moving back one. Example: December 2020 to January adds
                    // -11 months, giving January 2020, then one year, giving January 2021.
                    if ((oldVal == maxValue) && (newVal == minValue)) {
                        maxDifference = 1;
                    } else if ((oldVal == minValue) && (newVal == maxValue)) {
                        maxDifference = -1;
                    }
                    mDate.add(Calendar.MONTH, newVal - oldVal);
                    if (maxDifference != 0) {
                        mDate.add(Calendar.YEAR, maxDifference);
                        wrapYear();
                    }

                    // The day maximum follows the new month; Calendar.add has already clamped the
                    // day, so 31 January moved to February becomes the last day of February.
                    int monthLastDay = getMonthLastDay(getCurrentYear(),
                            getCurrentMonth());
                    mDaySpinner.setMaxValue(monthLastDay);
                    mMonthSpinner.setValue(getCurrentMonth());
                    dateChangeListener();
                }
            };

    /**
     * A year outside MIN_YEAR to MAX_YEAR wraps to the opposite end of the range; the year spinner
     * follows.
     */
    private void wrapYear() {
        int year = mDate.get(Calendar.YEAR);
        // Example: a forward wrap from December of MAX_YEAR reaches MAX_YEAR plus one, which
        // becomes 2000.
        if (year > MAX_YEAR) {
            mDate.set(Calendar.YEAR, MIN_YEAR);
        }
        if (year < MIN_YEAR) {
            mDate.set(Calendar.YEAR, MAX_YEAR);
        }
        mYearSpinner.setValue(getCurrentYear());
    }

    // dayChang
    private NumberPicker.OnValueChangeListener onDayValueChangedListener =
            new NumberPicker.OnValueChangeListener() {
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    int maxDifference = 0;
                    int minValue = mDaySpinner.getMinValue();
                    int maxValue = mDaySpinner.getMaxValue();


                    // Same wrap rule as for months, one unit down: a jump from the month's last
                    // day to 1 moves on to the next month. Example: 31 January to 1 adds -30 days,
                    // giving 1 January, then one month, giving 1 February.
                    if ((oldVal == maxValue) && (newVal == minValue)) {
                        maxDifference = 1;
                    } else if ((oldVal == minValue) && (newVal == maxValue)) {
                        maxDifference = -1;
                    }
                    mDate.add(Calendar.DAY_OF_MONTH, newVal - oldVal);
                    if (maxDifference != 0) {
                        // Calendar.add carries a month past December into the next year, so
                        // wrapYear only has work when that leaves the allowed year range.
                        mDate.add(Calendar.MONTH, maxDifference);
                        int month = mDate.get(Calendar.MONTH);
                        if (month > MAX_MONTN) {
                            mDate.set(Calendar.MONTH, MIN_MONTN);
                        }
                        if (month < MIN_MONTN) {
                            mDate.set(Calendar.MONTH, MAX_MONTN);
                        }
                        mMonthSpinner.setValue(getCurrentMonth());
                        wrapYear();
                        // The maximum comes from the month after the step, so landing on 1
                        // February limits the spinner to 28 or 29 days.
                        int monthLastDay = getMonthLastDay(getCurrentYear(), month);
                        mDaySpinner.setMaxValue(monthLastDay);
                    }

                    mDaySpinner.setValue(getCurrentDay());
                    LogUtils.logDebug(TAG, "oldVal" + oldVal);
                    LogUtils.logDebug(TAG, "newVal" + newVal);
                    dateChangeListener();
                }
            };
    private Calendar mDate = Calendar.getInstance();
    private Calendar calendar = Calendar.getInstance();
    private NumberPicker mYearSpinner;
    private NumberPicker mMonthSpinner;
    private NumberPicker mDaySpinner;

    public DatePicker(Context context) {
        this(context, System.currentTimeMillis());

    }

    public DatePicker(Context context, long timeMilles) {
        super(context);
        // mDate must be set before the spinners are built, because the day maximum and the update
        // calls read it.
        mDate.setTimeInMillis(timeMilles);

        inflate(context, R.layout.date_picker, this);

        this.mYearSpinner = ((NumberPicker) findViewById(R.id.year));
        this.mYearSpinner.setMinValue(MIN_YEAR);
        MAX_YEAR = calendar.get(Calendar.YEAR);
        this.mYearSpinner.setMaxValue(MAX_YEAR);
        this.mYearSpinner.setOnValueChangedListener(this.onYearValueChangedListener);
        this.mYearSpinner.setEnabled(true);

        // Month names come from the default locale and are shown for values 0 to 11, matching
        // Calendar.MONTH.
        String[] monthNames = new DateFormatSymbols().getMonths();
        this.mMonthSpinner = ((NumberPicker) findViewById(R.id.month));
        this.mMonthSpinner.setMinValue(MIN_MONTN);
        this.mMonthSpinner.setMaxValue(MAX_MONTN);


        this.mMonthSpinner.setDisplayedValues(monthNames);
        this.mMonthSpinner.setOnValueChangedListener(this.onMonthValueChangedListener);
        this.mMonthSpinner.setEnabled(true);

        this.mDaySpinner = ((NumberPicker) findViewById(R.id.day));
        this.mDaySpinner.setMinValue(1);
        this.mDaySpinner.setMaxValue(getMonthLastDay(getCurrentYear(),
                getCurrentMonth()));
        this.mDaySpinner.setOnValueChangedListener(this.onDayValueChangedListener);
        this.mDaySpinner.setEnabled(true);


        // Sets each spinner to the matching field of mDate.
        updateYearControl();
        updateMonthControl();
        updateDayControl();
    }

    /**
     * 设置最多可以选择的年
     */
    public void setMaxYear(int maxYear) {
        // Changes only the spinner's upper bound; wrapYear still uses MAX_YEAR.
        this.mYearSpinner.setMaxValue(maxYear);
    }

    /**
     * 设置日期可见
     */
    public void setDayVisible() {
        this.mDaySpinner.setVisibility(VISIBLE);
    }

    /**
     * Sets the given time in milliseconds and updates the spinners.
     */
    public void setTime(long milliseconds) {
        mDate.setTimeInMillis(milliseconds);
        updateYearControl();
        updateMonthControl();
        updateDayControl();
    }

    /**
     * 获取这个月的最后一天
     */
    public int getMonthLastDay(int year, int month) {
        // Sets the first of the given month, then rolls the date back one day; roll stays inside
        // the month, so it lands on the last day. Example: year 2024, month 1 gives 29.
        Calendar a = Calendar.getInstance();
        a.set(Calendar.YEAR, year);
        a.set(Calendar.MONTH, month);
        a.set(Calendar.DATE, 1);//把日期设置为当月第一天
        a.roll(Calendar.DATE, -1);//日期回滚一天，也就是最后一天
        int lastDay = a.get(Calendar.DATE);
        return lastDay;
    }

    private void updateMonthControl() {
        // Each update method copies mDate into a fresh Calendar and reads one field from it.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mDate.getTimeInMillis());
        int year = calendar.get(Calendar.MONTH);
        mMonthSpinner.setValue(year);
    }

    private void updateYearControl() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mDate.getTimeInMillis());
        int year = calendar.get(Calendar.YEAR);
        mYearSpinner.setValue(year);
    }

    private void updateDayControl() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mDate.getTimeInMillis());
        int day = calendar.get(Calendar.DATE);
        mDaySpinner.setValue(day);
    }

    private void dateChangeListener() {
        // Does nothing when no listener is registered.
        if (this.changedListener != null) {
            this.changedListener.onDateChanged(this, getCurrentYear(),
                    getCurrentMonth(), getCurrentDay());
        }
    }

    /**
     * 注册事件
     */
    public void registerDateChangeListener(OnDateChangedListener dateChangedListener) {
        this.changedListener = dateChangedListener;
    }

    public int getCurrentMonth() {
        return this.mDate.get(Calendar.MONTH);
    }

    public int getCurrentYear() {
        return this.mDate.get(Calendar.YEAR);
    }

    public int getCurrentDay() {
        return this.mDate.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * The callback used to indicate the user changes\d the date.
     */
    public interface OnDateChangedListener {
        void onDateChanged(DatePicker view, int year,
                           int monthOfYear, int dayOfMonth);
    }
}
