/*
 * Binds generic application records (ShenQingVo) into rows of shen_qing_item_layout, switching the
 * row content on the type given at construction. Type 1 shows leave type, reason and days, and any
 * other value shows title and content. Status text is coloured by state, and approved leave rows
 * show whether the leave was cancelled. The list is read by getCount, getVo and getView, replaced
 * by setData and extended by addData, and both of those refresh the widget. Rows are recycled
 * through a ViewHolder kept in the view tag.
 */
package com.ixlevel.work.shenqing.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.shenqing.domain.ShenQingVo;

import java.util.ArrayList;
import java.util.List;

/**
 *  申请列表项 适配器
 *
 */
public class ShenQingListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<ShenQingVo> list;
	/**
	 * Fixed at construction. Only 1 has its own branch in getView, and every other value takes the
	 * title-and-content branch.
	 */
	private int type;//申请项类型；1请假
	
	private static class ViewHolder {
		public TextView contentText;//内容
		public TextView dateText; //当天日期
		public TextView timeText;//请假时间
		public TextView stateText;//申请状态
		public TextView titleText; //标题
		public TextView flowText; //审批流程
	}

	public ShenQingListAdapter(Context context,List<ShenQingVo> list,int type) {
		this.context = context;
		this.type = type;
		this.inflater = LayoutInflater.from(context);
		if(null==list){
			list = new ArrayList<ShenQingVo>();
		}
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public ShenQingVo getVo(int position){
		return list.get(position);
	}
	
	public Object getItem(int position) {
		return getVo(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled view with no tag is treated like a new one and inflated afresh, so getTag in
		// the else branch always returns a holder.
		if (convertView == null||convertView.getTag()==null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.shen_qing_item_layout, null);
			holder.contentText = (TextView) convertView.findViewById(R.id.content_tv);
			holder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
			holder.timeText = (TextView) convertView.findViewById(R.id.tv_qingjia_shijian);
			holder.stateText = (TextView) convertView.findViewById(R.id.tv_state);
			holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
			holder.flowText= (TextView) convertView.findViewById(R.id.tv_splc);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShenQingVo vo = getVo(position);
		holder.dateText.setText(""+vo.getSendTime()); //申请日期
			
		if(type==1){//请假
			holder.titleText.setText(vo.getType()); //标题
			holder.contentText.setText("理由："+vo.getReason()); //请假原因
			// Example: getDays of 2 shows 时间：2天. The line is made visible here because the other
			// branch hides it on recycled rows.
			holder.timeText.setText("时间："+vo.getDays()+"天");//请假天数
			holder.timeText.setVisibility(View.VISIBLE);
		}else{//其他
			holder.titleText.setText(vo.getTitle()); //标题
			// Non-leave rows have no duration, so the time line is hidden.
			holder.timeText.setVisibility(View.GONE);
			holder.contentText.setText("内容："+vo.getContent()); //内容
		}
		
		// The raw state is shown first and is replaced only for approved leave rows.
		String stateStr= vo.getState();
		holder.stateText.setText(""+stateStr);
		// 批准 turns green, and for type 1 the text becomes 已销假 when getDestroyState is 1 and 未销假
		// for any other value. 拒绝 turns red and every other state grey, so each call sets a
		// colour.
		if(stateStr.equals("批准")){
			holder.stateText.setTextColor(context.getResources().getColor(R.color.lv));
			if(type==1){//请假
				if(vo.getDestroyState()==1){//1 销假
					holder.stateText.setText("已销假");
				}else{//未销假
					holder.stateText.setText("未销假");
				}
			}
		}else if(stateStr.equals("拒绝")){
			holder.stateText.setTextColor(Color.RED);
		}else {
			holder.stateText.setTextColor(context.getResources().getColor(R.color.color_999));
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
	
	public void setData(List<ShenQingVo> list){
		if(null==list){
			list = new ArrayList<ShenQingVo>();
		}
		this.list = list;
		notifyDataSetChanged();
	}
	
	/**
	 *  追加数据
	 * @param list
	 */
	
	public void addData(List<ShenQingVo> list){
		// A null argument is treated as empty, so the call just refreshes. A null current list is
		// replaced first, and the items are then appended into the current list, which may be the
		// caller's own list.
		if(null==list){
			list = new ArrayList<ShenQingVo>();
		}
		if(this.list==null){
			this.list = new ArrayList<ShenQingVo>();
		}
		this.list.addAll(list);
		notifyDataSetChanged();
	}
}
