/*
 * Lists the KHBFjpVo entries chosen in a KHBFJPSBaddActivity, one row each with name, spec, price
 * and activity text. Tapping a row's select icon removes that entry from the list, refreshes the
 * rows and tells the activity to drop the same id, which keeps both selections in step.
 */
package com.ixlevel.work.khbf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.khbf.KHBFJPSBaddActivity;
import com.ixlevel.work.khbf.domain.KHBFjpVo;

import java.util.ArrayList;
import java.util.List;

public class KhbfJpAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater inflater;

	/**
	 * When true, the select icon is made invisible but still takes up its space, so the row layout
	 * does not shift.
	 */
	private boolean selectHidden = false;

	private List<KHBFjpVo> jpList;

	private KHBFJPSBaddActivity activity;

	@Override
	public Object getItem(int position) {
		return getJpVo(position);
	}
	public KhbfJpAdapter(Context context, List<KHBFjpVo> jpList) {
		// A null list becomes a new empty one; a non-null list is used directly, so removals here
		// also change the caller's list.
		this.jpList = jpList == null ? new ArrayList<KHBFjpVo>() : jpList;
		this.context = context;
		inflater = LayoutInflater.from(context);
		// The context must be a KHBFJPSBaddActivity; any other context makes this cast throw
		// ClassCastException.
		activity = (KHBFJPSBaddActivity) context;
	}

	public void setSelectHidden(boolean selectHidden) {
		this.selectHidden = selectHidden;
	}

	@Override
	public int getCount() {
		return jpList.size();
	}

	public KHBFjpVo getJpVo(int position) {
		return jpList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		JpViewHolder holder = null;
		// A recycled row reuses the holder stored in its tag, so the view lookups happen once per
		// inflated row.
		if (convertView == null) {
			holder = new JpViewHolder();

			convertView = inflater.inflate(
					R.layout.khbf_jpsb_select_item_pro_layout, null);

			holder.selectIcon = (ImageView) convertView
					.findViewById(R.id.iv_sale_selected);
			holder.pidText = (TextView) convertView.findViewById(R.id.tv_pid);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.tv_pname);
			holder.specText = (TextView) convertView
					.findViewById(R.id.tv_pspec);
			holder.priceText = (TextView) convertView
					.findViewById(R.id.tv_pprice);
			holder.descText = (TextView) convertView
					.findViewById(R.id.tv_pdescription);

			convertView.setTag(holder);
		} else {
			holder = (JpViewHolder) convertView.getTag();
		}
		final KHBFjpVo jp = getJpVo(position);
		TextView tvName = holder.nameText;
		// The name field stays hidden, and the name is shown in the pid field instead.
		tvName.setVisibility(View.GONE);
		TextView tvPid = holder.pidText;
		tvPid.setText("" + jp.getJpName());
		TextView tvSpec = holder.specText;
		tvSpec.setText("规格：" + jp.getSpec());
		TextView tvPrice = holder.priceText;
		tvPrice.setText("价格：" + jp.getPrice());
		TextView tvDesc = holder.descText;
		tvDesc.setText("活动内容：" + jp.getHdnr());

		if (selectHidden) {
			holder.selectIcon.setVisibility(View.INVISIBLE);
		} else {
			holder.selectIcon.setVisibility(View.VISIBLE);
		}
		holder.selectIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The position is the one captured when this row was bound; notifyDataSetChanged
				// then rebinds every row, so each listener gets the shifted positions.
				jpList.remove(position);
				notifyDataSetChanged();
				activity.removeSelected(jp.getJpId());
			}
		});
		return convertView;
	}

	private static class JpViewHolder {
		ImageView selectIcon;
		TextView nameText;
		TextView pidText;
		TextView specText;
		TextView priceText;
		TextView descText;
	}
}
