/*
 * Dialog with a date picker and a 24-hour time picker, both filled from an initial time. getDate
 * combines the two pickers into one timestamp in the device time zone.
 */
package com.ixlevel.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TimePicker;

import com.ixlevel.fenjiugongjian.R;

import java.util.Calendar;

/**
 * 日期加时间选择框。点“确定”后调用方用 getDate() 取选中的时间（毫秒）。
 */
public class DateTimeDialog extends MyDialog {

	private android.widget.DatePicker datePicker;
	private TimePicker timePicker;

	/**
	 * @param milliseconds 初始时间，小于等于 0 时用当前时间
	 */
	public DateTimeDialog(Context context, long milliseconds, MyDialogListener listener) {
		super(context, "请选择时间", null, listener);
		Calendar calendar = Calendar.getInstance();
		if (milliseconds > 0) {
			calendar.setTimeInMillis(milliseconds);
		}
		View content = LayoutInflater.from(context).inflate(R.layout.date_time_dialog_layout, null);
		datePicker = (android.widget.DatePicker) content.findViewById(R.id.dtd_date_picker);
		timePicker = (TimePicker) content.findViewById(R.id.dtd_time_picker);
		datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		timePicker.setIs24HourView(true);
		// setHour and setMinute exist only from API level 23.
		timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setMinute(calendar.get(Calendar.MINUTE));
		setView(content);
	}

	/**
	 * 选中的时间，秒和毫秒为 0
	 */
	public long getDate() {
		Calendar calendar = Calendar.getInstance();
		// The picker's month is zero-based, matching what Calendar.set expects.
		calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
				timePicker.getHour(), timePicker.getMinute(), 0);
		// The six-field set leaves the millisecond taken from getInstance unchanged, so it is
		// zeroed here; otherwise two calls a moment apart could differ by up to 999 ms.
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}
}
