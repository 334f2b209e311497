/*
 * Supplies the tiles of a feature grid from FeaturesVo items. getView reuses a tile through its
 * holder or inflates one. It matches the item's feature string against eight fixed names to choose
 * an icon, a display title and an English caption. The display title can differ from the matched
 * name. There is no setter, so the feature list is fixed once the adapter is built.
 */
package com.ixlevel.work.subordinate_task.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.domain.FeaturesVo;

import java.util.ArrayList;
import java.util.List;

public class FeatureGridAdapter extends BaseAdapter {
	/**
	 * The list passed to the constructor is held directly; a null list becomes empty so getCount
	 * returns 0.
	 */
	private List<FeaturesVo> features;
	private LayoutInflater inflater;
	private Context context;

	public FeatureGridAdapter(Context context, List<FeaturesVo> features) {
		this.features = features == null ? new ArrayList<FeaturesVo>()
				: features;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return features.size();
	}

	public FeaturesVo getFeatureVo(int position) {
		return features.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getFeatureVo(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions are used as ids since the list never changes after construction.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FeatureViewHolder vh = null;
		// Inflates and caches the three views only when no recycled tile is offered.
		if (convertView == null) {
			vh = new FeatureViewHolder();
			convertView = inflater.inflate(
					R.layout.subordinate_task_item_layout, null);
			vh.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			vh.typeText = (TextView) convertView
					.findViewById(R.id.tv_type_name);
			vh.englishText = (TextView) convertView.findViewById(R.id.tv_english);
			convertView.setTag(vh);
		} else {
			vh = (FeatureViewHolder) convertView.getTag();
		}
		FeaturesVo vo = getFeatureVo(position);
		// Matching is exact string equality, so a feature value with a different spelling or extra
		// spaces matches no branch.
		if (vo.getFeature().equals("考勤记录")) {
			vh.icon.setImageResource(R.drawable.kaoqing_icon);
			vh.typeText.setText("考勤");
			vh.englishText.setText("Check work attendance");
		} else if (vo.getFeature().equals("信息采集记录")) {
			vh.icon.setImageResource(R.drawable.xxci_icon);
			vh.typeText.setText("信息采集");
			vh.englishText.setText("Information collection");
		} else if (vo.getFeature().equals("客户拜访")) {
			vh.icon.setImageResource(R.drawable.khbf_icon);
			vh.typeText.setText("终端店拜访");
			vh.englishText.setText("Terminal shop visit");
		} else if (vo.getFeature().equals("工作日报记录")) {
			vh.icon.setImageResource(R.drawable.gzrb_icon);
			vh.typeText.setText("工作上报");
			vh.englishText.setText("The daily work");
		} else if (vo.getFeature().equals("轨迹")) {
			vh.icon.setImageResource(R.drawable.dwgj_icon);
			vh.typeText.setText("定位轨迹");
			vh.englishText.setText("The positioning trajectory");
		} else if (vo.getFeature().equals("订单")) {
			vh.icon.setImageResource(R.drawable.dd_icon);
			vh.typeText.setText("订单");
			vh.englishText.setText("Order form");
		} else if ("申请审批".equals(vo.getFeature())) {
			vh.icon.setImageResource(R.drawable.sqsp_icon);
			vh.typeText.setText("申请审批");
			vh.englishText.setText("The examination and approval");
		} else if ("任务".equals(vo.getFeature())){
			vh.icon.setImageResource(R.drawable.xsgz_task_icon);
			vh.typeText.setText("任务");
			vh.englishText.setText("Task management");
		}
		return convertView;
	}

	static private class FeatureViewHolder {
		ImageView icon;
		TextView typeText;
		TextView englishText;
	}

}
