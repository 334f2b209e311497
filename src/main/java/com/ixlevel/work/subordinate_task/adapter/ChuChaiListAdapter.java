/*
 * Feeds a list of business-trip applications, one row per DataBean, in the order given. getView
 * either reuses a recycled row through its holder or inflates a new one. It shows the date header
 * only on the first row of each day. It fills in the name, the department and a four-line message,
 * then maps the Chinese approval state to a label and a colour. setData replaces the list and
 * appendData extends it, and both refresh the list. The department and proposer set on the adapter
 * reach the rows only while overrideEnabled is true, because getView copies them into each bean as
 * it binds that bean.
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
import com.ixlevel.work.shenqing.domain.ChuChaiListVo.DataBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 出差申请 申请列表适配器
 */
public class ChuChaiListAdapter extends BaseAdapter {
	/**
	 * Held by reference and never copied, so appendData also grows the list the caller passed in.
	 */
	private List<DataBean> dataList;
	private LayoutInflater inflater;
	private HashMap<Integer, String> dates;
	/**
	 * When true, getView writes the adapter's dept and proposerName into every bean it binds, and
	 * those values stay on the bean after the flag is turned off.
	 */
	private boolean overrideEnabled = false;

	private String dept;
	private String proposerName; // 申请人
	private Context context;

	/**
	 * A null list becomes an empty one, so getCount and getBean never dereference null.
	 */
	public ChuChaiListAdapter(Context ct, List<DataBean> dataList) {
		this.dataList = dataList == null ? new ArrayList<DataBean>()
				: dataList;
		this.context = ct;
		inflater = LayoutInflater.from(ct);
		dates = new HashMap<Integer, String>();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	public DataBean getBean(int position) {
		return dataList.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getBean(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they shift whenever the list is replaced or extended and do
		// not follow a bean.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChuChaiViewHolder vh = null;
		// A row is inflated only when there is none to recycle; its views are looked up once and
		// kept as the tag, so recycled rows skip findViewById.
		if (convertView == null) {
			vh = new ChuChaiViewHolder();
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
			vh = (ChuChaiViewHolder) convertView.getTag();
		}
		DataBean vo = getBean(position);
		String atime = vo.getSqsj();
		String time = DateUtils.formatTime(atime);
		String date = DateUtils.formatDate(atime);
		dates.put(position, date);
		// 与上一项同一天时隐藏日期
		if (position == 0 || !date.equals(DateUtils.formatDate(getBean(position - 1).getSqsj()))) {
			// The header shows for position 0 and whenever this row's formatted day differs from
			// the previous row's; the position 0 test short-circuits, so getBean(-1) is never
			// called. Example: rows 0 and 1 on one day and row 2 on the next give headers on rows
			// 0 and 2 only.
			vh.icon.setVisibility(View.VISIBLE);
			vh.dateText.setVisibility(View.VISIBLE);
			vh.dateText.setText(String.format("%s", date));
		} else {
			// INVISIBLE rather than GONE keeps the header's space, so rows with and without a date
			// stay aligned.
			vh.icon.setVisibility(View.INVISIBLE);
			vh.dateText.setVisibility(View.INVISIBLE);
		}
		vh.timeText.setText(time);
		if (overrideEnabled) {
			// The write lands on the bean itself, so anything reading getBean later sees the
			// overridden values too.
			vo.setDept(dept);
			vo.setProposerName(proposerName);
		}
		vh.nameText.setText(vo.getProposerName());
		vh.deptText.setText(vo.getDept());

		StringBuilder msgBuilder = new StringBuilder();
		String gdlcmc = vo.getGdlcmc();
		// A null or empty flow name falls back to the free-flow label.
		if (TextUtils.isEmpty(gdlcmc)) {
			msgBuilder.append("审批流程：自由流程");
		} else
			msgBuilder.append("审批流程：" + gdlcmc);

		// Produces four lines: flow, start time, end time and reason; a null field is appended as
		// the text "null".
		vh.msgText.setText(msgBuilder.append('\n').append("开始时间：")
				.append(vo.getKssj()).append('\n').append("结束时间：")
				.append(vo.getJssj()).append('\n').append("出差事由：")
				.append(vo.getCcsy()).toString());
		// The layout's extra date line is not used for this list and is hidden on every bind.
		vh.qjDateText.setVisibility(View.GONE);
		String approveState = vo.getState();
		String asitem = "";// 审批状态;
		// Only the three known states get a label and colour; any other value leaves the text
		// empty.
		if (approveState.equals("处理中")) {
			asitem = "处理中";
			vh.stateText.setTextColor(context.getResources().getColor(
					R.color.color_666)); // 灰色
		} else if (approveState.equals("批准")) {
			asitem = "通过";
			vh.stateText.setTextColor(context.getResources().getColor(
					R.color.lv)); // 绿色
		} else if (approveState.equals("拒绝")) {
			asitem = "拒绝";
			vh.stateText
					.setTextColor(context.getResources().getColor(R.color.red));
		}
		vh.stateText.setText("" + asitem);

		return convertView;
	}

	// 申请列表 holder
	static private class ChuChaiViewHolder {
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
	 * Swaps in the new list reference, with null becoming empty, and notifies so that visible rows
	 * rebind.
	 */
	public void setData(List<DataBean> datas) {
		this.dataList = datas == null ? new ArrayList<DataBean>() : datas;
		notifyDataSetChanged();
	}

	/**
	 * A null batch is ignored without a refresh; otherwise the items are added in place to the
	 * held list.
	 */
	public void appendData(List<DataBean> datas) {
		if (datas == null) {
			return;
		}
		this.dataList.addAll(datas);
		notifyDataSetChanged();
	}

	/**
	 * Does not notify, so rows already on screen change only when they are next bound.
	 */
	public void setOverrideEnabled(boolean overrideEnabled) {
		this.overrideEnabled = overrideEnabled;
	}

	public void setDept(String dept) {
		this.dept = dept;
	}

	public void setProposerName(String proposerName) {
		this.proposerName = proposerName;
	}

}
