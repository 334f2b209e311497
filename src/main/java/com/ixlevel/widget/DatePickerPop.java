package com.ixlevel.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * 下拉的日期选择框。滚动日期时回调 dateChangedListener；
 * 关闭时回调 callBack，点了“确定”为 true，点外面关闭为 false。
 */
public class DatePickerPop extends PopupWindow {

	private DatePicker datePicker;
	private boolean confirmed;

	public DatePickerPop(Context context, long time,
			DatePicker.OnDateChangedListener dateChangedListener, final DatePopCallBack callBack) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		datePicker = new DatePicker(context, time);
		datePicker.registerDateChangeListener(dateChangedListener);
		layout.addView(datePicker);
		Button okButton = new Button(context);
		okButton.setText("确定");
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmed = true;
				dismiss();
			}
		});
		layout.addView(okButton);
		setContentView(layout);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				boolean ok = confirmed;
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
