/*
 * Drop-down holding a DatePicker above an OK button. The confirmed flag records whether the
 * dismissal came from OK. The dismiss listener reads that flag, resets it for the next showing,
 * and reports it to callBack.
 */
package com.ixlevel.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * 下拉的日期选择框。滚动日期时回调 dateChangedListener；
 * 关闭时回调 callBack，点了“确定”为 true，点外面关闭为 false。
 */
public class DatePickerPop extends DefaultPop {

	private DatePicker datePicker;
	private boolean confirmed;

	public DatePickerPop(Context context, long time,
			DatePicker.OnDateChangedListener dateChangedListener, final DatePopCallBack callBack) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		datePicker = new DatePicker(context, time);
		datePicker.registerDateChangeListener(dateChangedListener);
		layout.addView(datePicker);
		Button okButton = new Button(context);
		okButton.setText("确定");
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set before dismiss() so that the dismiss listener sees true.
				confirmed = true;
				dismiss();
			}
		});
		layout.addView(okButton);
		setUp(layout, new OnDismissListener() {
			@Override
			public void onDismiss() {
				boolean ok = confirmed;
				// Reset so that a later outside-tap dismissal of the same popup reports false.
				confirmed = false;
				if (callBack != null) {
					callBack.selected(ok);
				}
			}
		});
	}

	/**
	 * 把选择框设到这个时间（不回调 dateChangedListener）
	 */
	public void setTime(long time) {
		datePicker.setTime(time);
	}

	public interface DatePopCallBack {
		void selected(boolean selected);
	}
}
