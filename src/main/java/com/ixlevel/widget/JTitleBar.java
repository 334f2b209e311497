/*
 * A title bar built from an inflated layout, with a back text on the left, a title in the middle
 * and a row of text buttons on the right. The constructor makes the back text finish the hosting
 * Activity; setLeftClickListener replaces that listener. addAction appends one TextView per
 * TextAction to the right-hand row, and removeAllActions clears the row.
 */
package com.ixlevel.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;

/**
 * 标题栏：左边返回，中间标题，右边文字按钮（addAction 加入）。
 * 未设置左边监听时，返回按钮关闭所在的 Activity。
 */
public class JTitleBar extends LinearLayout {

	private TextView leftText;
	private TextView titleText;
	private LinearLayout actionsLayout;

	public JTitleBar(Context context) {
		this(context, null);
	}

	public JTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// attachToRoot is true, so the layout's views end up inside this LinearLayout and
		// findViewById below can find them.
		LayoutInflater.from(context).inflate(R.layout.jtitle_bar_layout, this, true);
		leftText = (TextView) findViewById(R.id.title_bar_left);
		titleText = (TextView) findViewById(R.id.title_bar_title);
		actionsLayout = (LinearLayout) findViewById(R.id.title_bar_actions);
		leftText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// If the context is not an Activity itself, for example a wrapper around one, the
				// default back tap does nothing.
				if (getContext() instanceof Activity) {
					((Activity) getContext()).finish();
				}
			}
		});
	}

	public void setTitle(CharSequence title) {
		titleText.setText(title);
	}

	public void setLeftClickListener(OnClickListener listener) {
		// Replaces the default finishing behaviour entirely; the default is not called as well.
		leftText.setOnClickListener(listener);
	}

	/**
	 * 在右边加一个文字按钮，点击时调用 action.performAction
	 */
	public void addAction(final TextAction action) {
		TextView view = new TextView(getContext());
		// Converts 12 dp to pixels, for example 36 px at density 3.
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		view.setPadding(padding, 0, padding, 0);
		view.setGravity(Gravity.CENTER);
		view.setText(action.getText());
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				action.performAction(v);
			}
		});
		// Full height so each button's tap area spans the bar. Buttons appear left to right in the
		// order they were added.
		actionsLayout.addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void removeAllActions() {
		actionsLayout.removeAllViews();
	}

	/**
	 * 文字按钮
	 */
	public static abstract class TextAction {
		/**
		 * Fixed at construction. Changing a label means calling removeAllActions and adding the
		 * buttons again.
		 */
		private final String text;

		public TextAction(String text) {
			this.text = text;
		}

		public String getText() {
			return text;
		}

		public abstract void performAction(View view);
	}
}
