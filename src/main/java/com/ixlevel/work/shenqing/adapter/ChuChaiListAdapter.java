/*
 * Binds a list of business-trip application records (ChuChaiListVo.DataBean) into rows of the
 * shared shen_qing_item_layout for a list widget. getCount, getItem and getView all read the one
 * list field. setData replaces that list and addData appends to it, and both call
 * notifyDataSetChanged so the widget asks for its rows again. getView reuses inflated rows through
 * a ViewHolder stored as the view tag, and on each call it rewrites title, reason, date, flow and
 * state. The showName flag, fixed at construction, decides whether the applicant name, department
 * and divider are shown.
 */
package com.ixlevel.work.shenqing.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.shenqing.domain.ChuChaiListVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请列表；适配器
 * 
 * 
 */
public class ChuChaiListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Holds the list object that was passed in, not a copy. A null argument is swapped for a new
	 * empty ArrayList, so getCount never sees null.
	 */
	private List<ChuChaiListVo.DataBean> list;
	/**
	 * Built once in the constructor: rounded corners of radius 50, memory and disk caching,
	 * RGB_565 bitmaps, and the same placeholder drawable for loading, empty URI and failure.
	 */
	private DisplayImageOptions imageOptions;// 图片加载配置

	/**
	 * Caches a row's child views so findViewById runs only when the row is first inflated; the
	 * holder lives in the row's tag.
	 */
	private static class ViewHolder {
		TextView titleText; // 标题
		TextView dateText; // 当天日期
		TextView timeText;// 请假时间
		TextView reasonText;// 内容
		TextView stateText;// 申请状态
		TextView nameText;// 申请人
		TextView deptText;// 申请人部门
		View nameView;// 显示划线
		TextView flowText;// 审批流程
	}

	private boolean showName = false;// 当前列表是否显示申请人信息

	public ChuChaiListAdapter(Context context, boolean showName,List<ChuChaiListVo.DataBean> list) {
		this.context = context;
		this.showName = showName;
		if (list == null) {
			list = new ArrayList<>();
		}
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.noteice_icon).showImageForEmptyUri(R.drawable.noteice_icon)
				.showImageOnFail(R.drawable.noteice_icon).cacheInMemory(true)
				.cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(50))
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public int getCount() {
		return list.size();
	}

	/**
	 * Typed accessor used by getItem and getView; a position outside 0 to getCount()-1 throws
	 * IndexOutOfBoundsException.
	 */
	public ChuChaiListVo.DataBean getVo(int position) {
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
			// Inflated with a null parent, so the layout root's own layout params are not resolved
			// against the list.
			convertView = inflater.inflate(R.layout.shen_qing_item_layout, null);
			holder.reasonText = (TextView) convertView.findViewById(R.id.content_tv);
			holder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
			holder.timeText = (TextView) convertView.findViewById(R.id.tv_qingjia_shijian);
			holder.stateText = (TextView) convertView.findViewById(R.id.tv_state);
			holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			holder.deptText = (TextView) convertView.findViewById(R.id.tv_dept);
			holder.nameView = convertView.findViewById(R.id.name_view);
			holder.flowText = (TextView) convertView.findViewById(R.id.tv_splc);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ChuChaiListVo.DataBean vo = getVo(position);
		holder.titleText.setText("出差申请");
		// The reason is parsed as HTML, so markup in it is rendered; a null reason shows as the
		// text null through string concatenation.
		holder.reasonText.setText(Html.fromHtml("理由：" + vo.getCcsy()));
		holder.dateText.setText("" + vo.getSqsj());
		
		// Grey and the row's own state are set first so a recycled row keeps neither another
		// state's colour nor its text. States that match none of the branches below stay grey.
		holder.stateText.setTextColor(context.getResources().getColor(R.color.color_999));
		String stateStr = vo.getState();
		holder.stateText.setText(stateStr);
		String lclx = vo.getLclx();//流程类型
		// Example: an empty lclx or 自由流程 shows 审批流程：自由流程, while any other lclx shows the
		// fixed-flow name from getGdlcmc instead.
		if (TextUtils.isEmpty(lclx) || lclx.equals("自由流程")) {
			lclx = "自由流程";
		}else {
			lclx = vo.getGdlcmc();
		}
		holder.flowText.setText("审批流程：" + lclx);
		// Approved rows (通过 or 批准) turn green, except when getLastCczpShjg returns exactly "2",
		// which shows 签到不合格 in red.
		if ("通过".equals(stateStr) || "批准".equals(stateStr)) {// 通过
			String lastQianTuiShJg = vo.getLastCczpShjg();
			if(!TextUtils.isEmpty(lastQianTuiShJg)&&"2".equals(lastQianTuiShJg)){//审核结果为 2 时签到不合格
				holder.stateText.setText("签到不合格");
				holder.stateText.setTextColor(context.getResources().getColor(R.color.red));
			}else{
				holder.stateText.setText(stateStr);//设置状态文字
				holder.stateText.setTextColor(context.getResources().getColor(R.color.lv));

			}
		} else if ("拒绝".equals(stateStr)) {// 拒绝
			holder.stateText.setText("拒绝");
			holder.stateText.setTextColor(context.getResources().getColor(R.color.red));
		} else if ("处理中".equals(stateStr)) {// 处理中
			holder.stateText.setText("未处理");
			holder.stateText.setTextColor(context.getResources().getColor(R.color.color_666));
		}
		// Trip rows never show the leave-time line, and hiding it on every call also hides it on
		// any recycled row.
		holder.timeText.setVisibility(View.GONE);

		// Visibility is set in both branches so that a recycled row always matches this adapter's
		// flag.
		if (showName) {
			holder.nameText.setVisibility(View.VISIBLE);
			holder.deptText.setVisibility(View.VISIBLE);
			holder.nameView.setVisibility(View.VISIBLE);
		} else {
			holder.nameText.setVisibility(View.GONE);
			holder.deptText.setVisibility(View.GONE);
			holder.nameView.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Replaces the list reference; a null argument empties the list instead of failing.
	 */
	public void setData(List<ChuChaiListVo.DataBean> list) {
		if (list == null) {
			list = new ArrayList<>();
		}
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * 追加数据
	 * 
	 * @param list
	 */
	public void addData(List<ChuChaiListVo.DataBean> list) {
		// Appends into the current list, which may be the very list passed to the constructor or
		// to setData. A null argument adds nothing but still triggers a refresh.
		if (list != null) {
			this.list.addAll(list);
		}
		notifyDataSetChanged();
	}
}
