/*
 * Shows a full-width white list of strings in a popup and reports the tapped string, or null,
 * through CallBack when the popup closes. A tap on an item only records it in selected and calls
 * dismiss(). The dismiss listener installed through setUp then passes that value on and clears it,
 * so every way of closing produces exactly one callback.
 */
package com.ixlevel.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * 下拉的选项列表。点一项后关闭并回调这一项的文字；点外面关闭时回调 null。
 */
public class DefaultPop extends PopupWindow {

	/**
	 * Holds the tapped item only between the click and the dismiss listener; null means the popup
	 * was closed by a touch outside it.
	 */
	private String selected;

	public DefaultPop(Context context, final List<String> items, final CallBack callBack) {
		super(context);
		ListView listView = new ListView(context);
		listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Must be set before dismiss(), because dismissing runs the listener that reads
				// it.
				selected = items.get(position);
				dismiss();
			}
		});
		setUp(listView, new OnDismissListener() {
			@Override
			public void onDismiss() {
				String value = selected;
				// Cleared so that a later showing closed from outside reports null, not the
				// previous pick.
				selected = null;
				if (callBack != null) {
					callBack.selected(value);
				}
			}
		});
	}

	/**
	 * 子类（DatePickerPop）用 setUp 放自己的内容
	 */
	protected DefaultPop(Context context) {
		super(context);
	}

	/**
	 * 白底的 content 占满宽度，点外面可关闭；关闭时回调 onDismiss
	 */
	protected void setUp(View content, OnDismissListener onDismiss) {
		content.setBackgroundColor(Color.WHITE);
		setContentView(content);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable plus outside-touchable lets a touch outside close the popup. The transparent
		// drawable gives the popup a background without covering the white content.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOnDismissListener(onDismiss);
	}

	public interface CallBack {
		void selected(String selected);
	}
}
