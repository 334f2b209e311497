/*
 * Binds price-application records (JiaGeListInfo) into rows of shen_qing_item_layout, showing
 * customer as the title, gist, send time, a coloured status and the approval flow. The one list
 * field is read by getCount, getVo and getView, replaced by setData and extended by addData, and
 * both of those call notifyDataSetChanged. showProposer controls whether the applicant name,
 * department and divider appear. When fillProposer is also set, getView writes proposerName and
 * proposerDept into each item before showing them. Rows are recycled through a ViewHolder kept in
 * the view tag.
 */
package com.ixlevel.work.shenqing.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.shenqing.domain.JiaGeListServerDataInfoVo.JiaGeListInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请列表；适配器
 * 
 * 
 */
public class JiaGeListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Never null, because the constructor and setData swap a null argument for an empty ArrayList.
	 */
	private List<JiaGeListInfo> list;

	private static class ViewHolder {
		TextView titleText; // 标题
		TextView contentText;// 内容
		TextView dateText; // 当天日期
		TextView timeText;// 请假时间
		TextView stateText;// 申请状态
		TextView flowText; // 审批流程

		TextView nameText;// 申请人
		TextView deptText;// 申请人部门
		View nameView;// 显示划线
	}

	/**
	 * Both flags start false, and fillProposer has effect only while showProposer is true.
	 */
	private boolean showProposer = false;// 当前列表是否显示申请人信息
	private boolean fillProposer = false;// 是否填充申请人信息
	/**
	 * Copied into each shown item when fillProposer is true.
	 */
	private String proposerName, proposerDept;// 申请人姓名，申请人部门

	public JiaGeListAdapter(Context context,
			List<JiaGeListInfo> list) {
		if (null == list) {
			list = new ArrayList<JiaGeListInfo>();
		}
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public JiaGeListInfo getVo(int position) {
		return list.get(position);
	}

	public Object getItem(int position) {
		return getVo(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.shen_qing_item_layout, null);
			holder.contentText = (TextView) convertView
					.findViewById(R.id.content_tv);
			holder.dateText = (TextView) convertView
					.findViewById(R.id.tv_date);
			holder.timeText = (TextView) convertView.findViewById(R.id.tv_qingjia_shijian);
			holder.stateText = (TextView) convertView
					.findViewById(R.id.tv_state);
			holder.titleText = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			holder.deptText = (TextView) convertView.findViewById(R.id.tv_dept);
			holder.nameView =  convertView.findViewById(R.id.name_view);
			holder.flowText= (TextView) convertView.findViewById(R.id.tv_splc);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		JiaGeListInfo vo = getVo(position);
		holder.titleText.setText(vo.customer); // 标题
		holder.contentText.setText(Html
				.fromHtml("主旨：" + vo.gist)); // 主旨

		holder.dateText.setText("" + vo.sendTime); // 申请日期

		// Grey is set before the state is matched, so a recycled row never keeps another state's
		// colour. The states passed, rejected and underway map to 通过 in green, 拒绝 in red and 未处理
		// in a darker grey.
		holder.stateText.setTextColor(context.getResources().getColor(
				R.color.color_999));
		String stateStr = vo.state;
		if ("passed".equals(stateStr)) {// 通过
			holder.stateText.setText("通过");
			holder.stateText.setTextColor(context.getResources().getColor(
					R.color.lv));
		} else if ("rejected".equals(stateStr)) {// 拒绝
			holder.stateText.setText("拒绝");
			holder.stateText.setTextColor(context.getResources().getColor(
					R.color.red));
		} else if ("underway".equals(stateStr)) {// 处理中
			holder.stateText.setText("未处理");
			holder.stateText.setTextColor(context.getResources().getColor(
					R.color.color_666));
		}
		// Hidden on every call, since price rows have no leave-time line.
		holder.timeText.setVisibility(View.GONE);

		if (showProposer) {
			holder.nameText.setVisibility(View.VISIBLE);
			holder.deptText.setVisibility(View.VISIBLE);
			holder.nameView.setVisibility(View.VISIBLE);

			// This writes into the item itself, so the list keeps the filled name and department
			// afterwards, including for callers of getItem.
			if (fillProposer) {
				vo.dept = proposerDept;
				vo.proposer = proposerName;
			}
			holder.nameText.setText("" + vo.proposer);
			// An empty or null department is shown as an empty string. Setting it explicitly also
			// clears text left by a recycled row.
			if (!TextUtils.isEmpty(vo.dept)) {
				holder.deptText.setText("" + vo.dept);
			} else {
				holder.deptText.setText("");
			}

		} else {
			holder.nameText.setVisibility(View.GONE);
			holder.deptText.setVisibility(View.GONE);
			holder.nameView.setVisibility(View.GONE);
		}
		// An empty type or 自由流程 gives 审批流程：自由流程; any other type shows getGdlcmc instead.
		String lclx = vo.getLclx();
		if (TextUtils.isEmpty(lclx) || lclx.equals("自由流程")) {
			lclx = "自由流程";
		}else {
			lclx = vo.getGdlcmc();
		}
		holder.flowText.setText("审批流程：" + lclx);
		return convertView;
	}

	public void setData(List<JiaGeListInfo> list) {
		if (null == list) {
			list = new ArrayList<JiaGeListInfo>();
		}
		this.list = list;
		notifyDataSetChanged();
	}

	
	/**
	 * A null argument changes nothing but still refreshes. Otherwise the items go into the current
	 * list, which may be the caller's own list from the constructor or from setData.
	 */
	public void addData(List<JiaGeListInfo> list) {
		if (null == list) {
			notifyDataSetChanged();
			return;
		}
		this.list.addAll(list);
		notifyDataSetChanged();
	}
}
