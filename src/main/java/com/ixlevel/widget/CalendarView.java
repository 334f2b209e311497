/*
 * Activity that returns a chosen date as its result. Tapping a day stores it in selected and
 * returns at once. The OK button returns whatever selected holds, which is today if no day was
 * tapped. Both paths share returnDate, which formats the date, sets the result and finishes.
 */
package com.ixlevel.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixlevel.fenjiugongjian.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 日历选择页面。点中某一天（或点“确定”选当前选中的日期）后返回 RESULT_OK，
 * extra "type" 为 1，"date" 为 yyyy-MM-dd。返回键不带结果关闭。
 */
public class CalendarView extends Activity {

	/**
	 * Starts at the current date, so confirming without tapping a day returns today.
	 */
	private final Calendar selected = Calendar.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_view_layout);
		findViewById(R.id.calendar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing without setResult gives the caller RESULT_CANCELED.
				finish();
			}
		});
		findViewById(R.id.calendar_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnDate();
			}
		});
		android.widget.CalendarView calendarView = (android.widget.CalendarView) findViewById(R.id.calendar_view);
		calendarView.setOnDateChangeListener(new android.widget.CalendarView.OnDateChangeListener() {
			@Override
			public void onSelectedDayChange(android.widget.CalendarView view, int year, int month, int dayOfMonth) {
				// The widget's month is zero-based, the same as Calendar's numbering, so it is
				// stored unchanged.
				selected.set(year, month, dayOfMonth);
				returnDate();
			}
		});
	}

	private void returnDate() {
		Intent data = new Intent();
		data.putExtra("type", 1);
		// MONTH is zero-based, hence the +1; for example, month index 0 and day 7 format as
		// "-01-07" after the year.
		data.putExtra("date", String.format(Locale.CHINA, "%d-%02d-%02d", selected.get(Calendar.YEAR),
				selected.get(Calendar.MONTH) + 1, selected.get(Calendar.DAY_OF_MONTH)));
		setResult(RESULT_OK, data);
		finish();
	}
}
