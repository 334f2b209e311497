/*
 * Fills a list of price applications from JiaGeListInfo items, reading their fields directly.
 * getView reuses a row's holder or inflates one, and shows the date header only when the send
 * date's day changes from the row above. Unlike the sibling lists, the message line carries the
 * gist and the extra date line stays in use to show the approval flow and the customer. The state
 * code sets a Chinese label and a colour, with gray as the starting colour. setPrices replaces the
 * list and appendPrices extends it. While overrideEnabled is true, each bound item's dept and
 * proposer are overwritten with the adapter's values.
 */
package com.ixlevel.work.subordinate_task.adapter;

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
import com.ixlevel.work.shenqing.domain.JiaGeListServerDataInfoVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 价格申请列表适配器
 */
public class PriceListAdapter extends BaseAdapter {
	/**
	 * Kept by reference, so appendPrices grows the caller's list as well.
	 */
	private List<JiaGeListServerDataInfoVo.JiaGeListInfo> prices;
	private LayoutInflater inflater;
	private HashMap<Integer, String> dates;
	/**
	 * When true, getView assigns dept and proposer onto every item it binds; isOverrideEnabled
	 * reports the current value.
	 */
	private boolean overrideEnabled = false;
	private Context context;

	private String dept; // 申请人部门
	private String proposer; // 申请人

	/**
	 * A null list is swapped for an empty one so size and get never see null.
	 */
	public PriceListAdapter(Context ct,
			List<JiaGeListServerDataInfoVo.JiaGeListInfo> prices) {
		this.prices = prices == null ? new ArrayList<JiaGeListServerDataInfoVo.JiaGeListInfo>()
				: prices;
		this.context = ct;
		inflater = LayoutInflater.from(ct);
		dates = new HashMap<Integer, String>();
	}

	@Override
	public int getCount() {
		return prices.size();
	}

	public JiaGeListServerDataInfoVo.JiaGeListInfo getPriceInfo(int position) {
		return prices.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getPriceInfo(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions and do not stay with an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PriceViewHolder vh = null;
		// A row is inflated only when none is recycled, and its views are cached once on the tag.
		if (convertView == null) {
			vh = new PriceViewHolder();
			convertView = inflater.inflate(R.layout.xsgz_sqsp_item_layout,
					null);
			vh.icon = (ImageView) convertView.findViewById(R.id.imageView1);
			vh.dateText = (TextView) convertView.findViewById(R.id.date_tv);
			vh.timeText = (TextView) convertView.findViewById(R.id.tv_time);
			vh.deptText = (TextView) convertView.findViewById(R.id.tv_dept); // 所属部门
			vh.qjDateText = (TextView) convertView.findViewById(R.id.tv_qjdate);
			vh.msgText = (TextView) convertView.findViewById(R.id.tv_msg); // 备注
			vh.nameText = (TextView) convertView.findViewById(R.id.tv_name); // 申请人
			vh.stateText = (TextView) convertView.findViewById(R.id.tv_state); // 审批状态
			convertView.setTag(vh);
		} else {
			vh = (PriceViewHolder) convertView.getTag();
		}
		JiaGeListServerDataInfoVo.JiaGeListInfo vo = getPriceInfo(position);
		String atime = vo.sendTime;
		String time = DateUtils.formatTime(atime);
		String date = DateUtils.formatDate(atime);
		dates.put(position, date);
		// 与上一项同一天时隐藏日期
		if (position == 0 || !date.equals(DateUtils.formatDate(getPriceInfo(position - 1).sendTime))) {
			// Shown for position 0, where the short-circuit skips the lookup of position -1, and
			// whenever the formatted send day differs from the previous row's.
			vh.icon.setVisibility(View.VISIBLE);
			vh.dateText.setVisibility(View.VISIBLE);
			vh.dateText.setText(String.format("%s", date));
		} else {
			// INVISIBLE keeps the space, so rows under one header line up with the first row.
			vh.icon.setVisibility(View.INVISIBLE);
			vh.dateText.setVisibility(View.INVISIBLE);
		}
		vh.timeText.setText(time);
		if (overrideEnabled) {
			// Assigned before display, so the name and department lines show the override.
			vo.dept = dept;
			vo.proposer = proposer;
		}
		StringBuilder stringBuilder = new StringBuilder();
		String gdlcmc = vo.getGdlcmc();
		// A null or empty flow name is shown as the free-flow label.
		if (TextUtils.isEmpty(gdlcmc)) {
			stringBuilder.append("审批流程：自由流程");
		} else
			stringBuilder.append("审批流程：" + gdlcmc);
		stringBuilder.append('\n');
		vh.nameText.setText(vo.proposer);
		vh.deptText.setText(vo.dept);
		// The message line holds only the gist here; the flow goes on the extra line below.
		vh.msgText.setText("主旨：" + vo.gist);
		// The extra line shows two lines, the flow and then the customer, and is never hidden in
		// this adapter.
		vh.qjDateText.setText(stringBuilder + "客户：" + vo.customer);
		// Resetting to gray first means a recycled row does not keep a previous row's green or red
		// before the state is checked.
		vh.stateText.setTextColor(context.getResources()
				.getColor(R.color.color_666));
		String state = vo.state;
		if ("passed".equals(state)) {
			vh.stateText.setText("通过");
			vh.stateText.setTextColor(context.getResources()
					.getColor(R.color.lv));
		} else if ("rejected".equals(state)) {
			vh.stateText.setText("拒绝");
			vh.stateText
					.setTextColor(context.getResources().getColor(R.color.red));
		} else if ("underway".equals(state)) {
			// The underway code gets an unprocessed label rather than the in-progress label used
			// by the other lists.
			vh.stateText.setText("未处理");
			vh.stateText.setTextColor(context.getResources()
					.getColor(R.color.color_666));
		}
		return convertView;
	}

	// 申请列表 holder
	static private class PriceViewHolder {
		ImageView icon;
		TextView nameText; // 姓名
		TextView timeText;
		TextView deptText; // 所属部门
		TextView qjDateText;
		TextView msgText;
		TextView dateText;
		TextView stateText;// 审批状态
	}

	/**
	 * Replaces the list reference, with null becoming empty, and refreshes the list.
	 */
	public void setPrices(List<JiaGeListServerDataInfoVo.JiaGeListInfo> prices) {
		this.prices = prices == null ? new ArrayList<JiaGeListServerDataInfoVo.JiaGeListInfo>()
				: prices;
		notifyDataSetChanged();
	}

	/**
	 * Null is ignored without a refresh; otherwise the items are added to the end of the held
	 * list.
	 */
	public void appendPrices(List<JiaGeListServerDataInfoVo.JiaGeListInfo> prices) {
		if (prices == null) {
			return;
		}
		this.prices.addAll(prices);
		notifyDataSetChanged();
	}

	/**
	 * Does not refresh; rows pick up the change when they are next bound.
	 */
	public void setOverrideEnabled(boolean overrideEnabled) {
		this.overrideEnabled = overrideEnabled;
	}

	public void setDept(String dept) {
		this.dept = dept;
	}

	public void setProposer(String proposer) {
		this.proposer = proposer;
	}

	public boolean isOverrideEnabled() {
		return overrideEnabled;
	}

}
