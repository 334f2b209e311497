/*
 * A dialog with year, month and day pickers and a Gregorian/lunar switch that reports the chosen
 * date through Callback. setTitle and setGregorianSingle may be called before show: they store
 * values that onCreate applies, and they update the views directly once those exist. Whenever the
 * year, month or calendar type changes, updateDayMax recomputes the day picker's upper bound.
 * Confirm dismisses the dialog, then passes the picked numbers plus a display string.
 */
package com.ixlevel.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;

import java.util.Calendar;

/**
 * 公历/农历日期选择框。月份从 1 开始；农历时年、月、日就是农历的数字。
 * setGregorianSingle(true) 时只能选公历。
 */
public class GregorianLunarCalendarDialog extends Dialog {

	private Callback callback;
	private CharSequence title = "请选择日期";
	/**
	 * When true, the type switch is hidden and isGregorian always returns true.
	 */
	private boolean gregorianSingle;

	/**
	 * These view fields stay null until onCreate, which is why the setters check them.
	 */
	private TextView titleText;
	private RadioGroup typeGroup;
	private android.widget.NumberPicker yearPicker;
	private android.widget.NumberPicker monthPicker;
	private android.widget.NumberPicker dayPicker;

	public GregorianLunarCalendarDialog(Context context, Callback callback) {
		super(context, R.style.MyDialog);
		this.callback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gregorian_lunar_dialog_layout);
		titleText = (TextView) findViewById(R.id.glc_title);
		typeGroup = (RadioGroup) findViewById(R.id.glc_type_group);
		yearPicker = (android.widget.NumberPicker) findViewById(R.id.glc_year);
		monthPicker = (android.widget.NumberPicker) findViewById(R.id.glc_month);
		dayPicker = (android.widget.NumberPicker) findViewById(R.id.glc_day);
		titleText.setText(title);
		typeGroup.setVisibility(gregorianSingle ? View.GONE : View.VISIBLE);

		Calendar now = Calendar.getInstance();
		// Years are limited to 1900–2100 for both calendars. The pickers start on today's
		// Gregorian date.
		yearPicker.setMinValue(1900);
		yearPicker.setMaxValue(2100);
		yearPicker.setValue(now.get(Calendar.YEAR));
		monthPicker.setMinValue(1);
		monthPicker.setMaxValue(12);
		monthPicker.setValue(now.get(Calendar.MONTH) + 1);
		dayPicker.setMinValue(1);
		// The day range has to exist before setValue, because NumberPicker clamps its value into
		// the current range.
		updateDayMax();
		dayPicker.setValue(now.get(Calendar.DAY_OF_MONTH));

		android.widget.NumberPicker.OnValueChangeListener changeListener = new android.widget.NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
				updateDayMax();
			}
		};
		yearPicker.setOnValueChangedListener(changeListener);
		monthPicker.setOnValueChangedListener(changeListener);
		typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				updateDayMax();
			}
		});

		findViewById(R.id.glc_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		((Button) findViewById(R.id.glc_confirm)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				boolean gregorian = isGregorian();
				int year = yearPicker.getValue();
				int month = monthPicker.getValue();
				int day = dayPicker.getValue();
				// Example: lunar, 2020, 3, 5 gives 农历2020年3月5日; a Gregorian date has no prefix.
				String text = (gregorian ? "" : "农历") + year + "年" + month + "月" + day + "日";
				if (callback != null) {
					callback.onDateListener(gregorian, year, month, day, text);
				}
			}
		});
	}

	private boolean isGregorian() {
		// Reads the radio button on every call instead of caching it, so the result follows the
		// latest check.
		return gregorianSingle || ((RadioButton) findViewById(R.id.glc_gregorian)).isChecked();
	}

	/** 公历按当月天数，农历每月最多 30 天 */
	private void updateDayMax() {
		int max = 30;
		if (isGregorian()) {
			Calendar c = Calendar.getInstance();
			c.clear();
			// clear() drops the current time fields, so set() builds exactly the 1st of the chosen
			// month; the month is shifted to Calendar's 0-based form. Example: 2021 and 2 give
			// February with 28 days, while 2024 and 2 give 29.
			c.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
			max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		}
		// Lowering the maximum pulls a larger current day down to it. For example, day 31 becomes
		// 30 when the month changes to one with 30 days.
		dayPicker.setMaxValue(max);
	}

	@Override
	public void setTitle(CharSequence title) {
		this.title = title;
		if (titleText != null) {
			titleText.setText(title);
		}
	}

	public void setGregorianSingle(boolean gregorianSingle) {
		this.gregorianSingle = gregorianSingle;
		if (typeGroup != null) {
			typeGroup.setVisibility(gregorianSingle ? View.GONE : View.VISIBLE);
			// Switching to Gregorian-only can change the day range, so the range is recomputed
			// here.
			updateDayMax();
		}
	}

	public interface Callback {
		/**
		 * @param isGregorian 是否公历
		 * @param month       1 到 12
		 * @param text        显示用的文字，例如 2020年3月5日
		 */
		void onDateListener(boolean isGregorian, int year, int month, int day, String text);
	}
}
