/*
 * Backs a list view with a ranked list of visit-duration records, laid out like the visit-count
 * list: name, value, a 1-based rank and an image on the first row only. The value arrives as a
 * string of seconds and is converted to milliseconds for DateUtils.formatDuration; an empty or
 * null value is shown as "0". The constructor, setItems and appendItems keep the list non-null and
 * call notifyDataSetChanged after each change.
 */
package com.ixlevel.work.sjfx.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.work.sjfx.domain.YeWuYuanBaiFangShiChangServerDataVo;

import java.util.ArrayList;
import java.util.List;

public class VisitDurationAdapter extends BaseAdapter {
	private Context context;
	private List<YeWuYuanBaiFangShiChangServerDataVo.YeWuYuanBaiFangShiChangVo> items;
	private LayoutInflater inflater;

	public VisitDurationAdapter(
			Context context,
			List<YeWuYuanBaiFangShiChangServerDataVo.YeWuYuanBaiFangShiChangVo>
					items) {
		// A null list becomes an empty one, so getCount returns 0 instead of throwing.
		if (items != null) {
			this.items = items;
		} else {
			this.items = new ArrayList<>();
		}
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	public YeWuYuanBaiFangShiChangServerDataVo.YeWuYuanBaiFangShiChangVo getItemAt(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// With no recycled row, one is inflated and its child views are cached in a ViewHolder tag
		// so reuse skips findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.
							data_analysis_kehu_changjia_touru_jine_item_layout,
					null);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			holder.msgText = (TextView) convertView.findViewById(R.id.tv_pm_msg);
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.rankText = (TextView) convertView.findViewById(R.id.tv_mc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		YeWuYuanBaiFangShiChangServerDataVo.YeWuYuanBaiFangShiChangVo vo = getItemAt(position);
		holder.nameText.setText(vo.getUserName()+"");

		final String visitDur = vo.getVisitDur();
		// TextUtils.isEmpty is true for both null and "", so neither case reaches the integer
		// parsing below.
		if(TextUtils.isEmpty(visitDur)){
			holder.msgText.setText("0");
		}else{
			// Integer.valueOf throws NumberFormatException on text that is not a whole number,
			// such as "12.5".
			int vDur = Integer.valueOf(visitDur);
			// The multiplication is done in int, so the seconds value must stay at or below
			// 2147483 for the millisecond count to fit; for example "90" becomes 90000.
			holder.msgText.setText(DateUtils.formatDuration(vDur*1000));
		}

		// Recycled rows need the explicit GONE, or one last used for position 0 would keep its
		// avatar.
		if(position==0){
			holder.avatar.setVisibility(View.VISIBLE);
		}else {
			holder.avatar.setVisibility(View.GONE);
		}

		// The addition runs before the concatenation: position 0 shows "1".
		holder.rankText.setText(position+1+"");
		return convertView;
	}

	public void setItems(List<YeWuYuanBaiFangShiChangServerDataVo.YeWuYuanBaiFangShiChangVo> items) {
		if (items != null) {
			this.items = items;
		} else {
			this.items = new ArrayList<>();
		}
		notifyDataSetChanged();
	}

	public void appendItems(List<YeWuYuanBaiFangShiChangServerDataVo.YeWuYuanBaiFangShiChangVo> items) {
		if (items == null) {
			notifyDataSetChanged();
		} else {
			// The new items are added to the list object the adapter holds, the same reference
			// given to the constructor or setItems.
			this.items.addAll(items);
			notifyDataSetChanged();
		}
	}

	private static class ViewHolder {
		TextView nameText;
		TextView msgText;
		ImageView avatar;
		TextView rankText;
	}
}
