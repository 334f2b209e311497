/*
 * Fills a list of payment applications from HuoKuanListVo items, whose time, proposer, department,
 * title and state fields are read directly. getView reuses a row's holder or inflates one, and
 * shows the date header only when the day differs from the previous row. It builds a two-line
 * message of approval flow and title and turns the state code into a Chinese label and colour.
 * setPayments replaces the list and appendPayments extends it. While overrideEnabled is true, the
 * adapter's proposerDept and proposerName are written straight into each item's fields as it is
 * bound.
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
import com.ixlevel.work.shenqing.domain.HuoKuanServerDataVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 货款申请列表适配器
 */
public class PaymentListAdapter extends BaseAdapter {
	/**
	 * Held by reference, so appendPayments also adds to the caller's list.
	 */
	private List<HuoKuanServerDataVo.HuoKuanListVo> payments;
	private LayoutInflater inflater;
	private HashMap<Integer, String> dates;
	/**
	 * When true, getView assigns proposerDept and proposerName onto each bound item, and the
	 * assignment persists on the item.
	 */
	private boolean overrideEnabled = false;
	private Context context;

	private String proposerDept;
	private String proposerName;

	/**
	 * Null becomes an empty list so getCount and getPayment are always safe to call.
	 */
	public PaymentListAdapter(Context ct,
			List<HuoKuanServerDataVo.HuoKuanListVo> payments) {
		this.payments = payments == null ? new ArrayList<HuoKuanServerDataVo.HuoKuanListVo>()
				: payments;
		this.context = ct;
		inflater = LayoutInflater.from(ct);
		dates = new HashMap<Integer, String>();
	}

	@Override
	public int getCount() {
		return payments.size();
	}

	public HuoKuanServerDataVo.HuoKuanListVo getPayment(int position) {
		return payments.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getPayment(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions and change whenever the list is replaced or extended.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PaymentViewHolder vh = null;
		// Views are looked up once per inflated row and cached in the tag's holder for reuse.
		if (convertView == null) {
			vh = new PaymentViewHolder();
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
			vh = (PaymentViewHolder) convertView.getTag();
		}
		HuoKuanServerDataVo.HuoKuanListVo vo = getPayment(position);
		String atime = vo.time;
		String time = DateUtils.formatTime(atime);
		String date = DateUtils.formatDate(atime);
		dates.put(position, date);
		// 与上一项同一天时隐藏日期
		if (position == 0 || !date.equals(DateUtils.formatDate(getPayment(position - 1).time))) {
			// Position 0 always shows the header, and the short-circuit stops getPayment(-1) from
			// running; later rows show it only when their formatted day differs from the row
			// above.
			vh.icon.setVisibility(View.VISIBLE);
			vh.dateText.setVisibility(View.VISIBLE);
			vh.dateText.setText(String.format("%s", date));
		} else {
			// INVISIBLE keeps the header's width so that the row text stays aligned.
			vh.icon.setVisibility(View.INVISIBLE);
			vh.dateText.setVisibility(View.INVISIBLE);
		}
		vh.timeText.setText(time);
		if (overrideEnabled) {
			// Assigned before the name and department are shown, so the row displays the override.
			vo.proposerDept = proposerDept;
			vo.proposerName = proposerName;
		}
		StringBuilder stringBuilder = new StringBuilder();

		String gdlcmc = vo.getGdlcmc();
		// A null or empty flow name is shown as the free-flow label.
		if (TextUtils.isEmpty(gdlcmc))
			stringBuilder.append("审批流程：自由流程");
		else
			stringBuilder.append("审批流程：" + gdlcmc);

		// 数据显示
		stringBuilder.append('\n');
		// Fields are shown as stored; a null name or department gives empty text.
		vh.nameText.setText(vo.proposerName);
		vh.deptText.setText(vo.proposerDept);
		// The builder's text, a newline and the title make a two-line message.
		vh.msgText.setText(stringBuilder + "标题：" + vo.title);
		// The extra date line of the shared layout is hidden on every bind.
		vh.qjDateText.setVisibility(View.GONE);
		// Unlike the expense list, an unrecognised code is shown as the raw value, because state
		// is only replaced when it matches.
		String state = vo.state;
		if ("underway".equals(state)) {
			state = "处理中";
			vh.stateText.setTextColor(context.getResources().getColor(
					R.color.color_666));
		} else if ("passed".equals(state)) {
			state = "通过";
			vh.stateText
					.setTextColor(context.getResources().getColor(R.color.lv));
		} else if ("rejected".equals(state)) {
			state = "拒绝";
			vh.stateText
					.setTextColor(context.getResources().getColor(R.color.red));
		}
		// Appending "" turns a null state into the text "null".
		vh.stateText.setText(state + "");

		return convertView;
	}

	// 申请列表 holder
	static private class PaymentViewHolder {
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
	public void setPayments(List<HuoKuanServerDataVo.HuoKuanListVo> payments) {
		this.payments = payments == null ? new ArrayList<HuoKuanServerDataVo.HuoKuanListVo>()
				: payments;
		notifyDataSetChanged();
	}

	/**
	 * A null batch is ignored with no refresh; otherwise the items are appended in place.
	 */
	public void appendPayments(List<HuoKuanServerDataVo.HuoKuanListVo> payments) {
		if (payments == null) {
			return;
		}
		this.payments.addAll(payments);
		notifyDataSetChanged();
	}

	/**
	 * Does not refresh; the setting applies from the next bind of each row.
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
