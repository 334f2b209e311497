/*
 * A focusable popup holding a vertical list of text rows, one per ActionItem, shown below an
 * anchor view. addAction builds each row right away, stores the item and captures its index for
 * the click handler. A click dismisses the popup, then reports the item and its index to
 * OnItemOnClickListener. Width and height are fixed by the constructor.
 */
package com.ixlevel.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题栏下方弹出的菜单，每项为一个 ActionItem。点一项后关闭并回调。
 */
public class TitlePopup extends PopupWindow {

	private Context mContext;
	private LinearLayout mListLayout;
	/**
	 * Runs parallel to the children of mListLayout: entry i belongs to child i. The click handler
	 * and setItemColor rely on this.
	 */
	private List<ActionItem> mActionItems = new ArrayList<ActionItem>();
	private OnItemOnClickListener mItemOnClickListener;
	/**
	 * Colour for rows added later. setItemColor also repaints the existing rows.
	 */
	private int mItemColor = Color.WHITE;

	public TitlePopup(Context context, int width, int height) {
		super(context);
		this.mContext = context;
		mListLayout = new LinearLayout(context);
		mListLayout.setOrientation(LinearLayout.VERTICAL);
		mListLayout.setBackgroundColor(Color.DKGRAY);
		setContentView(mListLayout);
		setWidth(width);
		setHeight(height);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void addAction(ActionItem action) {
		// Null items are ignored, so the list and the layout stay the same length.
		if (action == null) {
			return;
		}
		mActionItems.add(action);
		// The index of this item, fixed when it is added. For example, the third addAction reports
		// position 2.
		final int position = mActionItems.size() - 1;
		int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
		TextView itemView = new TextView(mContext);
		itemView.setText(action.mTitle);
		itemView.setTextColor(mItemColor);
		itemView.setGravity(Gravity.CENTER_VERTICAL);
		// The right padding is twice the others, leaving space after the text; 12 dp is 36 px at
		// density 3.
		itemView.setPadding(padding, padding, padding * 2, padding);
		if (action.mDrawable != null) {
			// setCompoundDrawables needs the bounds set beforehand; here they are the drawable's
			// own size.
			action.mDrawable.setBounds(0, 0, action.mDrawable.getIntrinsicWidth(), action.mDrawable.getIntrinsicHeight());
			itemView.setCompoundDrawables(action.mDrawable, null, null, null);
			itemView.setCompoundDrawablePadding(padding);
		}
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (mItemOnClickListener != null) {
					// The listener is looked up at click time, so it may be set after the items
					// are added.
					mItemOnClickListener.onItemClick(mActionItems.get(position), position);
				}
			}
		});
		mListLayout.addView(itemView);
	}

	/** 弹出在 view 的下方 */
	public void show(View view) {
		showAsDropDown(view);
	}

	public void setViewBackground(int color) {
		mListLayout.setBackgroundColor(color);
	}

	/** 菜单文字的颜色，已加的和之后加的都用它 */
	public void setItemColor(int color) {
		mItemColor = color;
		// The casts hold because addAction adds only TextViews.
		for (int i = 0; i < mListLayout.getChildCount(); i++) {
			((TextView) mListLayout.getChildAt(i)).setTextColor(color);
		}
	}

	public void setItemOnClickListener(OnItemOnClickListener listener) {
		this.mItemOnClickListener = listener;
	}

	public interface OnItemOnClickListener {
		void onItemClick(ActionItem item, int position);
	}
}
