/*
 * An EditText that strips surrogate, other-symbol and private-use characters from every edit,
 * using an extra InputFilter.
 */
package com.ixlevel.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.Arrays;

/**
 * 不能输入表情符号的输入框（表情和其他图形符号在输入时被去掉）。
 */
public class LimitEditText extends EditText {

	public LimitEditText(Context context) {
		this(context, null);
	}

	public LimitEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Copies the existing filters and appends the new one, so filters already set, such as a
		// length limit from XML, still apply.
		InputFilter[] filters = Arrays.copyOf(getFilters(), getFilters().length + 1);
		filters[filters.length - 1] = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
					int dstart, int dend) {
				StringBuilder sb = new StringBuilder();
				boolean changed = false;
				for (int i = start; i < end; i++) {
					char c = source.charAt(i);
					// Every char belonging to a surrogate pair is dropped, so both halves of a
					// supplementary character go. For example, typing a letter, such a character
					// and another letter leaves only the two letters.
					int type = Character.getType(c);
					if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL
							|| type == Character.PRIVATE_USE) {
						changed = true;
					} else {
						sb.append(c);
					}
				}
				// Returning null tells the framework to accept the source unchanged; a string
				// replaces only the inserted range.
				return changed ? sb.toString() : null;
			}
		};
		setFilters(filters);
	}
}
