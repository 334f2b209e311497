/*
 * A subclass of the platform NumberPicker whose value-change listener receives this class's type.
 * It wraps the caller's listener in a platform listener that forwards the same old and new values.
 */
package com.ixlevel.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 系统 NumberPicker，回调里给出本类的实例（DatePicker、ClDatePicker、StartEndDatePicker 使用）。
 */
public class NumberPicker extends android.widget.NumberPicker {

	public NumberPicker(Context context) {
		super(context);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnValueChangedListener(final OnValueChangeListener listener) {
		// null clears the platform listener instead of wrapping null, which would fail on the
		// first change.
		if (listener == null) {
			super.setOnValueChangedListener(null);
			return;
		}
		super.setOnValueChangedListener(new android.widget.NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
				// Passes the outer instance rather than picker, so the callback gets the subclass
				// type without a cast.
				listener.onValueChange(NumberPicker.this, oldVal, newVal);
			}
		});
	}

	public interface OnValueChangeListener {
		void onValueChange(NumberPicker picker, int oldVal, int newVal);
	}
}
