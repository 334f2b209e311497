/*
 * Turns a list of inventory movement records into list rows, one layout per row, with its child
 * views cached in a holder stored as the view's tag. Each row shows a type label mapped from the
 * record's code, an icon only for records typed "ck", the formatted time, the number and the
 * remark. Rows are grouped by day: the month, day and weekday appear only on a row whose day
 * differs from the row above. The day labels are kept in a position-keyed map that getView fills
 * in passing, that setDataList clears and that addData leaves alone.
 */
package com.ixlevel.work.chukuruku.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.work.chukuruku.domain.ChuKuRuKuVo.Data;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ChuKuRuKuAdapter extends BaseAdapter {

	private List<Data> dataList;
	private Context context;
	private LayoutInflater inflater;
	//按位置记录每条记录的日
	private HashMap<Integer,String> dayLabels;

	/**
	 * A null list becomes an empty one so getCount never fails; a non-null list is held as given,
	 * so addData later appends to the caller's own list.
	 */
	public ChuKuRuKuAdapter(Context context, List<Data> dataList) {
		if (dataList == null) {
			dataList = new ArrayList<Data>();
		}
		this.context = context;
		this.dataList = dataList;
		// Filled only in getView, for the bound position and, when missing, the one before it.
		this.dayLabels = new HashMap<Integer, String>();
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	public Data getItemData(int position) {
		return (Data) dataList.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getItemData(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across setDataList.
		return Long.valueOf(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChuKuRuKuViewHolder holder;
		if (convertView == null) {
			holder = new ChuKuRuKuViewHolder();
			convertView = inflater.inflate(R.layout.chuku_ruku_item_layout,
					null);
			holder.dateText = (TextView) convertView.findViewById(R.id.date_tv);
			holder.dateLayout = (LinearLayout)convertView.findViewById(R.id.ll_date);
			holder.monthDay = (TextView)convertView.findViewById(R.id.month_day);
			holder.code = (TextView) convertView.findViewById(R.id.tv_bianhao);
			holder.remark = (TextView) convertView.findViewById(R.id.tv_bz);
			holder.weekText = (TextView) convertView.findViewById(R.id.tv_xingqi);
			holder.outIcon = (ImageView) convertView.findViewById(R.id.iv_chuku);
			holder.typeText = (TextView) convertView.findViewById(R.id.tv_crklx);
			convertView.setTag(holder);
		} else {
			holder = (ChuKuRuKuViewHolder) convertView.getTag();
		}

		Data chuKuRuKu = getItemData(position);

		// Known codes become fixed labels: "1" and "2" for "ck" records, only "1" for the rest. An
		// empty code gives an "unknown" label. Any other code is shown as it is, so a "ck" record
		// with code "3" displays "3".
		if ("ck".equals(chuKuRuKu.getType())) {
			//出库
			holder.outIcon.setVisibility(View.VISIBLE);
			String chuLx = chuKuRuKu.getCrklx();
			String typeS = chuLx;
			if(TextUtils.isEmpty(chuLx)){
				typeS = "未知出库类型";
			}else{
				if("1".equals(chuLx)){
					typeS="手工出库";
				}else if("2".equals(chuLx)){
					typeS="发货出库";
				}
			}
			holder.typeText.setText(typeS);
			holder.typeText.setVisibility(View.VISIBLE);
		} else {
			//入库
			String rkLx = chuKuRuKu.getCrklx();
			String typeS = rkLx;
			if(TextUtils.isEmpty(rkLx)){
				typeS = "未知入库类型";
			}else{
				if("1".equals(rkLx)){
					typeS = "手工入库";
				}
			}
			holder.typeText.setText(typeS);
			holder.outIcon.setVisibility(View.GONE);
			holder.typeText.setVisibility(View.VISIBLE);
		}
		final String timeS = chuKuRuKu.getCrksj();
		String chuKuTime = DateUtils.formatTime(timeS);

		// Index 1 is the day label, such as "05日", or the raw time string when parsing fails.
		String[] chuKuDay = splitDate(timeS);
		//剥离出该天的day并保存起来
		dayLabels.put(position, chuKuDay[1]);
		// The previous row may not have been bound yet, for example after a jump or an upward
		// scroll. Without this step the comparison below would get null and always show the day
		// header.
		if (position > 0 && !dayLabels.containsKey(position - 1)) {
			dayLabels.put(position - 1, splitDate(getItemData(position - 1).getCrksj())[1]);
		}
		//与上一条不是同一天时才显示日期和星期
		if(position ==0 || !dayLabels.get(position).equals(dayLabels.get(position-1))){
			holder.monthDay.setVisibility(View.VISIBLE);
			// This renders the day in bold, with the month on the line below it.
			holder.monthDay.setText(Html.fromHtml("<b><font >"+chuKuDay[1]+"</font><b><br>"+chuKuDay[0]));
			holder.weekText.setVisibility(View.VISIBLE);
			holder.weekText.setText(DateUtils.getWeekDay(timeS));
		}else{
			holder.monthDay.setVisibility(View.INVISIBLE);
			holder.weekText.setVisibility(View.INVISIBLE);
		}
		
		
		
		holder.dateText.setText(chuKuTime);
		holder.code.setText("编号："+chuKuRuKu.getCrkdh());
		holder.remark.setText("备注："+chuKuRuKu.getBz());

		return convertView;
	}

	//返回{月, 日}，解析失败时为{"", 原字符串}
	private String[] splitDate(String dateS) {
		// The parse reads from the start of the string, so extra trailing text after the minutes
		// does not cause a failure.
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm");
		Date date = null;
		String[] arr = new String[2];
		arr[0]="";
		arr[1]=dateS;
		try {
			date = formatter.parse(dateS);
			SimpleDateFormat dayformat = new SimpleDateFormat("dd日");
			arr[1]=dayformat.format(date);
			SimpleDateFormat weekformat =new SimpleDateFormat("MM月");
			arr[0] = weekformat.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return arr;
	}

	/**
	 * Each holder keeps the view lookups made once when its row is inflated, and getView reuses
	 * them for every record bound into that row.
	 */
	private static class ChuKuRuKuViewHolder {
		// 日期
		TextView dateText;
		//显示日和月份
		TextView monthDay;
		//星期
		TextView weekText;
		// 编号
		TextView code;
		// 备注
		TextView remark;
		// 出库图标
		ImageView outIcon;
		//出入库类型
		TextView typeText;
		//日期布局
		LinearLayout dateLayout;
	}

	/**
	 * Labels are keyed by position, so they would belong to the old list; clearing them before the
	 * refresh forces them to be recomputed.
	 */
	public void setDataList(List<Data> dataList) {
		if (dataList == null) {
			dataList = new ArrayList<Data>();
		}
		this.dataList = dataList;
		dayLabels.clear();
		notifyDataSetChanged();
	}

	/**
	 * Appending keeps every earlier position in place, so the cached day labels stay valid and are
	 * not cleared.
	 */
	public void addData(List<Data> mDataList) {
		if (null != this.dataList) {
			this.dataList.addAll(mDataList);
			notifyDataSetChanged();
		}
	}

}
