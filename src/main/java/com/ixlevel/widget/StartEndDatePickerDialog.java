/*
 * Wraps a StartEndDatePicker in a MyDialog and listens to it, keeping the last reported start and
 * end year and month for callers to read through the getters.
 */
package com.ixlevel.widget;

import android.content.Context;

import java.util.Calendar;

public class StartEndDatePickerDialog extends MyDialog implements
		StartEndDatePicker.OnDateChangedListener {
	/**
	 * These defaults match the picker's initial state, so the getters return the current year and
	 * month 1 until the user changes something.
	 */
	int startYear = Calendar.getInstance().get(Calendar.YEAR);
	int startMonth = 1;
	int endYear = Calendar.getInstance().get(Calendar.YEAR);
	int endMonth = 1;

	public StartEndDatePickerDialog(
			Context context, MyDialogListener listener) {
		super(context, "请选择开始结束时间", null, listener);

		StartEndDatePicker datePicker = new StartEndDatePicker(context);
		datePicker.setOnDateChangedListener(this);
		this.setView(datePicker);
	}

	@Override
	public void onDateChanged(StartEndDatePicker view, int sYear, int sMonth,int eYear, int eMonth) {
		this.startYear = sYear;
		this.startMonth = sMonth;
		this.endMonth = eMonth;
		this.endYear = eYear;
	}

	public int getStartYear() {
		return startYear;
	}
	public int getStartMonth() {
		return startMonth;
	}
	public int getEndYear() {
		return endYear;
	}
	public int getEndMonth() {
		return endMonth;
	}
}
