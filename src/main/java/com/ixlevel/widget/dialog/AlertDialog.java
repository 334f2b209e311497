/*
 * Builds dialogs whose content is an inflated layout held in a DialogViewHolder. The Builder
 * collects the layout and the bottom and full-width flags. create() makes the dialog and applies
 * the flags to its window, and show() does the same and then displays it. Call setContentView on
 * the Builder before create, because the dialog's constructor takes its root view from the holder.
 */
package com.ixlevel.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.ixlevel.fenjiugongjian.R;

/**
 * 用布局做内容的对话框，由 Builder 创建，可以放在屏幕底部、占满宽度。
 */
public class AlertDialog extends Dialog {

	private final DialogViewHolder viewHolder;

	/**
	 * Private, so dialogs come only from the Builder. The MyDialog style is set before the
	 * holder's root view becomes the content.
	 */
	private AlertDialog(Context context, DialogViewHolder viewHolder) {
		super(context, R.style.MyDialog);
		this.viewHolder = viewHolder;
		setContentView(viewHolder.getRootView());
	}

	/**
	 * 给布局里的 view 设置点击监听，找不到 id 时忽略
	 */
	public void setOnclickListener(int viewId, View.OnClickListener listener) {
		viewHolder.setOnClickListener(viewId, listener);
	}

	public static class Builder {
		private final Context context;
		private DialogViewHolder viewHolder;
		private boolean fromBottom;
		private boolean fullWidth;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setContentView(int layoutId) {
			viewHolder = new DialogViewHolder(context, layoutId);
			return this;
		}

		public Builder formBottom(boolean fromBottom) {
			this.fromBottom = fromBottom;
			return this;
		}

		public Builder fullWidth() {
			this.fullWidth = true;
			return this;
		}

		/**
		 * The flags are applied after construction, because the window exists only then. With no
		 * window, both flags are ignored. Full width still keeps the height at WRAP_CONTENT.
		 */
		public AlertDialog create() {
			AlertDialog dialog = new AlertDialog(context, viewHolder);
			Window window = dialog.getWindow();
			if (window != null) {
				if (fromBottom) {
					window.setGravity(Gravity.BOTTOM);
				}
				if (fullWidth) {
					window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				}
			}
			return dialog;
		}

		public AlertDialog show() {
			AlertDialog dialog = create();
			dialog.show();
			return dialog;
		}
	}
}
