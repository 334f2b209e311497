/*
 * Binds visit records into rows grouped by day: a month-day header appears only on the first row
 * of each day, judged against the row just above. Optional flags show the salesperson and
 * department and can overwrite them with fixed values. Rows also flag a duplicate outbound number
 * and show a check result when one is present. setItems replaces the list and appendItems adds to
 * it, and both refresh the view.
 */
package com.ixlevel.work.khbf.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.work.khbf.domain.FenjiuKhbfJlListVo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class JlListAdapter extends BaseAdapter {
	private boolean showUser = false;// 是否显示用户名称
	private boolean overwriteOwner = false;// 是否替换原来的用户名称和区域名称
	/**
	 * Used only when both showUser and overwriteOwner are true.
	 */
	private String userName, categoryName;
	private HashMap<Integer, String> dateCache;
	private List<FenjiuKhbfJlListVo> items;
	private LayoutInflater inflater;
	private Context context;

	public JlListAdapter(Context context, List<FenjiuKhbfJlListVo> items) {
		if (items == null) {
			items = new ArrayList<FenjiuKhbfJlListVo>();
		}
		this.items = items;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		dateCache = new HashMap<Integer, String>();
	}

	public void setOverwriteOwner(boolean overwriteOwner) {
		this.overwriteOwner = overwriteOwner;
	}

	public void setShowUser(boolean showUser) {
		this.showUser = showUser;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public FenjiuKhbfJlListVo getItemAt(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		JlListAdapter.ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.fenjiu_bfjl_dt_listitem_layout, null);
			holder.dateText = (TextView) convertView
					.findViewById(R.id.date_tv);
			holder.customerName = (TextView) convertView
					.findViewById(R.id.tv_khmc);
			holder.stateView = (TextView) convertView
					.findViewById(R.id.tv_state);
			holder.typeView = (TextView) convertView
					.findViewById(R.id.tv_type);
			holder.addressView = (TextView) convertView
					.findViewById(R.id.address_tv);
			holder.monthDay = (TextView) convertView
					.findViewById(R.id.month_day);
			// 下面是显示销售工作的部分
			holder.xsgzLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_xsgz);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.deptView = (TextView) convertView.findViewById(R.id.tv_dept);

			holder.dateView = (TextView) convertView.findViewById(R.id.date_view);
			// 显示重复单据
			holder.errorView = (TextView) convertView.findViewById(R.id.error_tv);
			// 审核结果
			holder.checkStateView = (TextView) convertView.findViewById(R.id.tv_check_state);
			convertView.setTag(holder);
		} else {
			holder = (JlListAdapter.ViewHolder) convertView.getTag();
		}
		FenjiuKhbfJlListVo vo = getItemAt(position);
		
		// Full timestamp text from DateUtils; the header below uses formatDate's shorter month-day
		// form instead.
		String formatDate = DateUtils.formatDate(vo.getEndTime());
		holder.dateText.setText(formatDate);
		
		String day = formatDate(vo.getEndTime());
		// Cached by position. The comparison reads the day of the item at position - 1 in the
		// current list, so it does not depend on which rows were bound before.
		dateCache.put(position, day);
		// A row sharing its day with the previous row hides monthDay and makes dateView INVISIBLE,
		// so dateView still takes its space; the first row of a day shows monthDay and drops
		// dateView. If both days fail to parse, both are null and count as the same day.
		if(position != 0 && TextUtils.equals(day, formatDate(getItemAt(position - 1).getEndTime()))){ //当前月份在缓存中，并且上一个与此一致，则整个view只显示日期，月不显示
			holder.monthDay.setVisibility(View.GONE);
			holder.dateView.setVisibility(View.INVISIBLE);
		} else{
			holder.monthDay.setVisibility(View.VISIBLE);
			holder.monthDay.setText(day);
			holder.dateView.setVisibility(View.GONE);
		}
		holder.dateText.setText(formatDate + "");

		holder.customerName.setText(vo.getKhmc() + "");
		if (TextUtils.isEmpty(vo.getKhlxmc())) {
			holder.typeView.setVisibility(View.GONE);
		} else {
			holder.typeView.setVisibility(View.VISIBLE);
			holder.typeView.setText(vo.getKhlxmc() + "");
		}
		holder.addressView.setText(vo.getWz() + "");
		if (showUser) {
			// This writes into the list item itself, so the replaced names stay on the objects
			// even after the row scrolls away or overwriteOwner is turned off.
			if(overwriteOwner){ //覆盖掉原来存在的用户信息
				vo.setUserName(userName);
				vo.setCategoryName(categoryName);
			}
			holder.xsgzLayout.setVisibility(View.VISIBLE);
			holder.nameView.setText(vo.getUserName() + "");
			// This local shadows the field, so the department comes from the item, which holds the
			// field's value only after the overwrite above.
			String categoryName = vo.getCategoryName();
			if (!TextUtils.isEmpty(categoryName)) {
				holder.deptView.setText(categoryName);
			} else {
				holder.deptView.setText("");
			}
		} else {
			holder.xsgzLayout.setVisibility(View.GONE);
		}
		// Any non-empty Cfckdh marks the row as a duplicate; the text is fixed and does not
		// include the number.
		if(!TextUtils.isEmpty(vo.getCfckdh())){
			holder.errorView.setVisibility(View.VISIBLE);
			holder.errorView.setText("出库单号有重复");
		} else{
			holder.errorView.setVisibility(View.GONE);
		}
		String checkState = vo.getCheckState();
		if(!TextUtils.isEmpty(checkState)){
			holder.checkStateView.setText("检查结果:" + checkState);
			holder.checkStateView.setVisibility(View.VISIBLE);
		} else{
			holder.checkStateView.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Slashes become dashes, so a value written as yyyy/MM/dd HH:mm parses like yyyy-MM-dd HH:mm;
	 * the result is month and day on two lines. A value without the time part fails to parse and
	 * gives null after the trace is printed.
	 */
	private String formatDate(String date) {
		date = date.replaceAll("/", "-");
		SimpleDateFormat source = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date d;
		try {
			d = source.parse(date);
			SimpleDateFormat des = new SimpleDateFormat("MM月\ndd日");
			return des.format(d);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	public void setItems(List<FenjiuKhbfJlListVo> items) {
		if (items == null) {
			items = new ArrayList<FenjiuKhbfJlListVo>();
		}
		this.items = items;
		this.notifyDataSetChanged();
	}

	/**
	 * Adds to the current list object, which may be the one the caller passed in, and ignores
	 * null.
	 */
	public void appendItems(List<FenjiuKhbfJlListVo> items) {
		if (items == null)
			return;
		this.items.addAll(items);
		this.notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	private static class ViewHolder {
		TextView dateText;// 日期
		// 下面是显示销售工作部分
		LinearLayout xsgzLayout;
		TextView nameView;
		TextView deptView;
		// 月日
		TextView monthDay, dateView;
		// 客户名称
		TextView customerName;
		// 状态
		TextView stateView;
		// 客户类型
		TextView typeView;
		// 地址
		TextView addressView;
		// 显示重复单据
		TextView errorView;
		// 审核结果
		TextView checkStateView;

	}
}
