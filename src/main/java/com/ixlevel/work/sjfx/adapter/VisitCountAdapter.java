/*
 * Backs a list view with a ranked list of visit-count records, each row showing the user's name,
 * the visit amount, a rank starting at 1 and an image shown only on the first row. The
 * constructor, setItems and appendItems replace or extend one list field that is never null, and
 * each change calls notifyDataSetChanged so the view redraws. Rows are inflated once and then
 * reused through a ViewHolder stored in the row's tag.
 */
package com.ixlevel.work.sjfx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.sjfx.domain.YeWuYuanBaiFangCiShuServerDataVo;

import java.util.ArrayList;
import java.util.List;

public class VisitCountAdapter extends BaseAdapter {
	private Context context;
	private List<YeWuYuanBaiFangCiShuServerDataVo.YeWuYuanBaiFangCiShuVo> items;
	private LayoutInflater inflater;

	public VisitCountAdapter(
			Context context,
			List<YeWuYuanBaiFangCiShuServerDataVo.YeWuYuanBaiFangCiShuVo>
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

	public YeWuYuanBaiFangCiShuServerDataVo.YeWuYuanBaiFangCiShuVo getItemAt(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever setItems or appendItems changes the
		// list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row is available, so one is inflated and its child
		// views are cached in the tag; recycled rows skip findViewById.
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
		YeWuYuanBaiFangCiShuServerDataVo.YeWuYuanBaiFangCiShuVo vo = getItemAt(position);
		// Concatenating with "" turns a null name into the text "null" rather than passing null to
		// setText.
		holder.nameText.setText(vo.getUserName()+"");

		String visitAmount = vo.getVisitAmount();
		holder.msgText.setText(visitAmount);

		// The else branch matters for recycled rows: a row last used for position 0 would
		// otherwise keep its avatar visible.
		if(position==0){
			holder.avatar.setVisibility(View.VISIBLE);
		}else {
			holder.avatar.setVisibility(View.GONE);
		}

		// The addition runs before the concatenation, so position 2 shows "3".
		holder.rankText.setText(position+1+"");
		return convertView;
	}

	public void setItems(List<YeWuYuanBaiFangCiShuServerDataVo.YeWuYuanBaiFangCiShuVo> items) {
		if (items != null) {
			this.items = items;
		} else {
			this.items = new ArrayList<>();
		}
		notifyDataSetChanged();
	}

	public void appendItems(List<YeWuYuanBaiFangCiShuServerDataVo.YeWuYuanBaiFangCiShuVo> items) {
		if (items == null) {
			notifyDataSetChanged();
		} else {
			// The new items are added to the list object the adapter holds, which is the same
			// reference given to the constructor or setItems.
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
