/*
 * Fills a list of expense applications from FenjiuFeiYongListVo items using the same row layout as
 * the other application lists. getView reuses a row's holder or inflates one, shows the date
 * header only when the day changes from the previous row, and builds a two-line message of
 * approval flow and title. The state arrives as an English code (underway, passed, rejected) and
 * is shown as a Chinese label with a colour. setExpenses replaces the list and appendExpenses adds
 * to it. While overrideEnabled is true, each bound item has its department and proposer
 * overwritten with the values given to the adapter.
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
import com.ixlevel.work.shenqing.domain.FenjiuFeiYongListVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 费用申请列表适配器
 */
public class ExpenseListAdapter extends BaseAdapter {
	/**
	 * Kept by reference, so appendExpenses also modifies the list the caller supplied.
	 */
	private List<FenjiuFeiYongListVo> expenses;
	private LayoutInflater inflater;
	private HashMap<Integer, String> dates;
	/**
	 * When set, getView copies proposerDept and proposerName into every item it binds; items keep
	 * those values once written.
	 */
	private boolean overrideEnabled = false;
	private Context context;

	private String proposerDept; // 申请人部门
	private String proposerName; // 申请人

	/**
	 * Null is replaced by an empty list so the size and get calls are always valid.
	 */
	public ExpenseListAdapter(Context ct, List<FenjiuFeiYongListVo> expenses) {
		this.expenses = expenses == null ? new ArrayList<FenjiuFeiYongListVo>()
				: expenses;
		this.context = ct;
		inflater = LayoutInflater.from(ct);
		dates = new HashMap<Integer, String>();
	}

	@Override
	public int getCount() {
		return expenses.size();
	}

	public FenjiuFeiYongListVo getExpense(int position) {
		return expenses.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getExpense(position);
	}

	@Override
	public long getItemId(int position) {
		// Position is the id, so ids do not survive list replacement or insertion.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExpenseViewHolder vh = null;
		// The holder is created only with a freshly inflated row and travels on the view's tag, so
		// recycled rows reuse their looked-up views.
		if (convertView == null) {
			vh = new ExpenseViewHolder();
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
			vh = (ExpenseViewHolder) convertView.getTag();
		}
		FenjiuFeiYongListVo vo = getExpense(position);
		String atime = vo.getTime();
		String time = DateUtils.formatTime(atime);
		String date = DateUtils.formatDate(atime);
		dates.put(position, date);
		// 与上一项同一天时隐藏日期
		if (position == 0 || !date.equals(DateUtils.formatDate(getExpense(position - 1).getTime()))) {
			// Shown on the first row and whenever the formatted day changes; rows at different
			// times on the same day share the header of the first of them.
			vh.icon.setVisibility(View.VISIBLE);
			vh.dateText.setVisibility(View.VISIBLE);
			vh.dateText.setText(String.format("%s", date));
		} else {
			// INVISIBLE keeps the header's space so every row's text starts at the same place.
			vh.icon.setVisibility(View.INVISIBLE);
			vh.dateText.setVisibility(View.INVISIBLE);
		}
		vh.timeText.setText(time);
		if (overrideEnabled) {
			// Written into the item before the name and department are read below, so the
			// overridden values are what the row shows.
			vo.setProposerDept(proposerDept);
			vo.setProposerName(proposerName);
		}
		StringBuilder stringBuilder = new StringBuilder();
		String gdlcmc = vo.getGdlcmc();
		// An empty or null flow name shows the free-flow label instead.
		if (TextUtils.isEmpty(gdlcmc)) {
			stringBuilder.append("审批流程：自由流程");
		} else
			stringBuilder.append("审批流程：" + gdlcmc);
		stringBuilder.append('\n');
		vh.nameText.setText(vo.getProposerName());
		vh.deptText.setText(vo.getProposerDept());
		// Concatenating the builder uses its text, giving the flow line, a newline and the title;
		// a null title appears as "null".
		vh.msgText.setText(stringBuilder + "标题：" + vo.getTitle());
		// The shared layout's extra line has no use here and is hidden on every bind.
		vh.qjDateText.setVisibility(View.GONE);
		String approveState = vo.getState();
		String asitem = "";// 审批状态;
		// Codes other than the three handled ones leave the label empty.
		if (approveState.equals("underway")) {
			asitem = "处理中";
			vh.stateText.setTextColor(context.getResources().getColor(
					R.color.color_666)); // 灰色
		} else if (approveState.equals("passed")) {
			asitem = "通过";
			vh.stateText.setTextColor(context.getResources().getColor(
					R.color.lv)); // 绿色
		} else if (approveState.equals("rejected")) {
			asitem = "拒绝";
			vh.stateText.setTextColor(context.getResources().getColor(
					R.color.red));
		}
		vh.stateText.setText("" + asitem);

		return convertView;
	}

	// 申请列表 holder
	static private class ExpenseViewHolder {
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
	public void setExpenses(List<FenjiuFeiYongListVo> expenses) {
		this.expenses = expenses == null ? new ArrayList<FenjiuFeiYongListVo>()
				: expenses;
		notifyDataSetChanged();
	}

	/**
	 * Null is ignored with no refresh; otherwise the items are added to the end of the held list.
	 */
	public void appendExpenses(List<FenjiuFeiYongListVo> expenses) {
		if (expenses == null) {
			return;
		}
		this.expenses.addAll(expenses);
		notifyDataSetChanged();
	}

	/**
	 * No refresh happens here; the change shows as rows are rebound.
	 */
	public void setOverrideEnabled(boolean overrideEnabled) {
		this.overrideEnabled = overrideEnabled;
	}

	public void setProposerDept(String proposerDept) {
		this.proposerDept = proposerDept;
	}

	public void setProposerName(String proposerName) {
		this.proposerName = proposerName;
	}

}
