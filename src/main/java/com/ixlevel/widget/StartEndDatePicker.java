/*
 * Lets the user pick a start year and month and an end year and month, using four NumberPickers
 * inflated from a layout. Year changes are applied as a year difference to the start or end
 * Calendar, while month changes are kept in plain int fields. After each change, the registered
 * OnDateChangedListener gets all four current values, read through the getters.
 */
package com.ixlevel.widget;

import android.content.Context;
import android.widget.FrameLayout;

import com.ixlevel.fenjiugongjian.R;

import java.util.Calendar;

public class StartEndDatePicker extends FrameLayout {

	private NumberPicker startYear;
	private NumberPicker startMonth;
	private NumberPicker endYear;
	private NumberPicker endMonth;

	/**
	 * Set to the current year by each constructor call, and static, so it is shared by every
	 * instance.
	 */
	private static int MAX_YEAR;
	private static final int MIN_YEAR = 2000;

	private OnDateChangedListener mOnDateChangedListener;

	/**
	 * Months are stored 1-based, as the month pickers show them, and start at 1 to match those
	 * pickers' initial value.
	 */
	private int mStartMonth = 1;
	private int mEndMonth = 1;

	public interface OnDateChangedListener {

		void onDateChanged(StartEndDatePicker view, int startYear, int startMonth,
		                   int endYear, int endMonth);
	}

	/**
	 * Both year pickers share this listener and are told apart by view id. The calendar moves by
	 * the new value minus the old, so going from 2010 to 2007 adds -3 years. The picker is then
	 * set back to the calendar's year, which keeps the two in step.
	 */
	private NumberPicker.OnValueChangeListener onYearValueChangedListener = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			if (picker.getId() == R.id.start_year) {
				mStartDate.add(Calendar.YEAR, newVal - oldVal);
				startYear.setValue(getStartYear());
			} else if (picker.getId() == R.id.end_year) {
				mEndDate.add(Calendar.YEAR, newVal - oldVal);
				endYear.setValue(getEndYear());
			}
			dateChangeListener();
		}
	};

	/**
	 * Both month pickers share this listener, and the new value is stored directly with no
	 * Calendar involved.
	 */
	private NumberPicker.OnValueChangeListener onMonthValueChangedListener = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			if (picker.getId() == R.id.start_month) {
				mStartMonth = newVal;
				startMonth.setValue(mStartMonth);
			} else if (picker.getId() == R.id.end_month) {
				mEndMonth = newVal;
				endMonth.setValue(mEndMonth);
			}
			dateChangeListener();
		}
	};


	/**
	 * Read only to take the current year for MAX_YEAR.
	 */
	private Calendar mStartcalendar = Calendar.getInstance(); //初始化calendar为今天
	private Calendar mEndcalendar = Calendar.getInstance(); //初始化calendar为今天

	/**
	 * These hold the selected years and start at today, so their year equals the pickers' initial
	 * MAX_YEAR.
	 */
	private Calendar mStartDate;
	private Calendar mEndDate;



	public StartEndDatePicker(Context context) {
		super(context);
		mStartDate = Calendar.getInstance();
		mEndDate = Calendar.getInstance();
		inflate(context, R.layout.start_end_date_picker_layout, this);
		assignViews();

		/**
		 * 最大值为当前年份
		 * 最小值为2000年
		 * 初始值为当前年份
		 */
		MAX_YEAR = mStartcalendar.get(Calendar.YEAR);
		startYear.setMinValue(MIN_YEAR);
		startYear.setMaxValue(MAX_YEAR);
		startYear.setOnValueChangedListener(onYearValueChangedListener);
		startYear.setEnabled(true);
		startYear.setValue(MAX_YEAR);

		endYear.setMinValue(MIN_YEAR);
		// The end year may go one year past the current year, while the start year stops at it.
		endYear.setMaxValue(MAX_YEAR+1);
		endYear.setOnValueChangedListener(onYearValueChangedListener);
		endYear.setEnabled(true);
		endYear.setValue(MAX_YEAR);

		startMonth.setMinValue(1);
		startMonth.setMaxValue(12);
		startMonth.setOnValueChangedListener(onMonthValueChangedListener);
		startMonth.setValue(1);
		startMonth.setEnabled(true);

		endMonth.setMinValue(1);
		endMonth.setMaxValue(12);
		endMonth.setOnValueChangedListener(onMonthValueChangedListener);
		endMonth.setValue(1);
		endMonth.setEnabled(true);

	}

	/**
	 * Gets the NumberPickers
	 */
	private void assignViews() {
		startYear = (NumberPicker) findViewById(R.id.start_year);
		startMonth = (NumberPicker) findViewById(R.id.start_month);

		endYear = (NumberPicker) findViewById(R.id.end_year);
		endMonth = (NumberPicker) findViewById(R.id.end_month);

		startYear.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		startMonth.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		endYear.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		endMonth.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
	}

	public void setOnDateChangedListener(
			OnDateChangedListener onDateChangedListener) {
		this.mOnDateChangedListener = onDateChangedListener;
	}

	public int getStartYear() {
		return mStartDate.get(Calendar.YEAR);
	}
	public int getStartMonth() {
		return mStartMonth;
	}
	public int getEndYear() {
		return mEndDate.get(Calendar.YEAR);
	}
	public int getEndMonth() {
		return mEndMonth;
	}


	/**
	 * If no listener has been set, a change is only stored and nothing is reported.
	 */
	private void dateChangeListener() {
		if (mOnDateChangedListener != null) {
			mOnDateChangedListener.onDateChanged(this, getStartYear(), getStartMonth(), getEndYear(), getEndMonth());
		}
	}
}
