/*
 * A dialog that fills a fixed layout with a title, a content view supplied by the caller, and
 * confirm and cancel buttons. Constructor arguments and setter values are kept in fields until
 * onCreate builds the views; after that, the setters write to the views directly. Confirm always
 * dismisses the dialog first and then calls MyDialogListener, while cancel only dismisses it.
 */
package com.ixlevel.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;

/**
 * 通用提示框：标题、内容视图，以及“确定”和可选的“取消”按钮。
 * 点“确定”先关闭对话框，再回调 listener。
 */
public class MyDialog extends Dialog {

	protected Context context;
	protected String title;
	protected View view;
	/** 是否显示取消按钮 */
	private boolean hasCancel;
	protected MyDialogListener myDialogListener;

	private TextView titleText;
	private Button confirmButton;
	/**
	 * Kept so that a label set before show is applied in onCreate. If it is null, the layout's
	 * default text stays.
	 */
	private String confirmText;
	private LinearLayout contentLayout;

	public MyDialog(Context context, String title, View view, MyDialogListener listener) {
		// This shorter constructor shows the cancel button.
		this(context, title, view, true, listener);
	}

	public MyDialog(Context context, String title, View view, boolean hasCancel,
			MyDialogListener listener) {
		super(context, R.style.MyDialog);
		this.context = context;
		this.title = title;
		this.view = view;
		this.hasCancel = hasCancel;
		this.myDialogListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_dialog_layout);
		titleText = (TextView) findViewById(R.id.tv_dialog_title);
		contentLayout = (LinearLayout) findViewById(R.id.ll_dialog_content);
		confirmButton = (Button) findViewById(R.id.btn_dialog_confirm);
		Button cancelButton = (Button) findViewById(R.id.btn_dialog_cancel);
		titleText.setText(title);
		if (confirmText != null) {
			confirmButton.setText(confirmText);
		}
		// A null view leaves the content area as the layout defines it.
		if (view != null) {
			setView(view);
		}
		cancelButton.setVisibility(hasCancel ? View.VISIBLE : View.GONE);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses before the callback, so the listener runs while this dialog is already
				// closing.
				dismiss();
				if (myDialogListener != null) {
					myDialogListener.onClickListener();
				}
			}
		});
	}

	/**
	 * 设置内容视图。对话框显示前调用时，在 onCreate 里放入。
	 */
	public void setView(View view) {
		this.view = view;
		if (contentLayout == null) {
			return;
		}
		// removeAllViews makes repeated calls replace the content instead of stacking it.
		contentLayout.removeAllViews();
		// A view can have only one parent, so it is detached from any earlier container before it
		// is added here.
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		contentLayout.addView(view);
	}

	@Override
	public void setTitle(CharSequence title) {
		// Converted to a String to fit the field; the view is given the original CharSequence.
		this.title = title == null ? null : title.toString();
		if (titleText != null) {
			titleText.setText(title);
		}
	}

	/** 设置“确定”按钮的文字 */
	public void setBtn_confirText(String text) {
		this.confirmText = text;
		if (confirmButton != null) {
			confirmButton.setText(text);
		}
	}

	public interface MyDialogListener {
		void onClickListener();
	}
}
