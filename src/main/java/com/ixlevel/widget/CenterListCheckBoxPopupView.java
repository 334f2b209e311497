/*
 * Popup with one checkbox per string in data. Title, data and icons must be set through
 * setStringData before the popup is shown, because onCreate reads them once to build the rows. On
 * confirm it collects the checked indices and their strings in list order, dismisses, and only
 * then calls the listener.
 */
package com.ixlevel.widget;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;
import com.lxj.xpopup.core.CenterPopupView;

import java.util.ArrayList;
import java.util.List;

/**
 * 屏幕中间的多选列表。点“确定”后关闭，并回调勾选的位置和文字（按列表顺序）。
 */
public class CenterListCheckBoxPopupView extends CenterPopupView {

	private String title;
	private String[] data;
	private int[] iconIds;
	private OnSelectListener selectListener;
	/**
	 * Parallels data by index, which confirm relies on to map each checkbox back to its string.
	 */
	private final List<CheckBox> checkBoxes = new ArrayList<CheckBox>();

	public CenterListCheckBoxPopupView(Context context) {
		super(context);
	}

	@Override
	protected int getImplLayoutId() {
		return R.layout.center_list_checkbox_popup_layout;
	}

	@Override
	protected void onCreate() {
		super.onCreate();
		TextView titleText = (TextView) findViewById(R.id.tv_popup_title);
		LinearLayout itemsLayout = (LinearLayout) findViewById(R.id.ll_popup_items);
		titleText.setText(title);
		// A null title hides the header view.
		titleText.setVisibility(title == null ? View.GONE : View.VISIBLE);
		// Cleared so checkbox indices line up with data indices from zero.
		checkBoxes.clear();
		if (data != null) {
			for (int i = 0; i < data.length; i++) {
				CheckBox checkBox = new CheckBox(getContext());
				checkBox.setText(data[i]);
				// Icons are optional per item, and an array shorter than data leaves the remaining
				// items without an icon.
				if (iconIds != null && i < iconIds.length) {
					checkBox.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconIds[i], 0);
				}
				itemsLayout.addView(checkBox);
				checkBoxes.add(checkBox);
			}
		}
		findViewById(R.id.btn_popup_confirm).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				List<Integer> positions = new ArrayList<Integer>();
				List<String> texts = new ArrayList<String>();
				for (int i = 0; i < checkBoxes.size(); i++) {
					if (checkBoxes.get(i).isChecked()) {
						positions.add(i);
						// Example: with three items and the first and third checked, positions is
						// [0, 2] and texts holds data[0] and data[2].
						texts.add(data[i]);
					}
				}
				// Dismissed before the callback, so the listener runs while the popup is already
				// closing.
				dismiss();
				if (selectListener != null) {
					selectListener.onSelect(positions, texts);
				}
			}
		});
	}

	/**
	 * @param iconIds 每项右边的图标，可以为 null
	 */
	public CenterListCheckBoxPopupView setStringData(String title, String[] data, int[] iconIds) {
		this.title = title;
		this.data = data;
		this.iconIds = iconIds;
		return this;
	}

	public CenterListCheckBoxPopupView setOnSelectListener(OnSelectListener selectListener) {
		this.selectListener = selectListener;
		return this;
	}

	public interface OnSelectListener {
		void onSelect(List<Integer> positionList, List<String> stringList);
	}
}
