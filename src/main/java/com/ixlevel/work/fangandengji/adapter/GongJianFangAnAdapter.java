/*
 * Fills each row of a list view with one plan record, using the fadj_item_layout layout and a
 * PlanInfoHolder. The caller supplies the list through the constructor or setItems and can grow it
 * with addItems. The getView method reads the record at that position, fills the label texts and
 * colours the status line from the record's state. The status colour depends on the state and, for
 * an approved plan, also on a second state field. The value set through setDisplayType picks one
 * of two captions for the type line.
 */
package com.ixlevel.work.fangandengji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.fangandengji.domain.GongJianFangAnVo;

import java.util.ArrayList;
import java.util.List;

public class GongJianFangAnAdapter extends BaseAdapter {
	/**
	 * The list is never null: the constructor and setItems put an empty list in place of null. The
	 * adapter holds the caller's own list and does not copy it.
	 */
	private List<GongJianFangAnVo> items;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Only the value 103 changes what is displayed (the caption of the type line). Any other
	 * value, including the default 100, shows the display-type caption.
	 */
	private int displayType= 100;

	public void setDisplayType(int displayType) {
		this.displayType = displayType;
	}

	public GongJianFangAnAdapter(Context context,
			List<GongJianFangAnVo> items) {
		super();
		this.context = context;

		// Keeps the caller's list reference, so changes the caller makes to that list later appear
		// here once notifyDataSetChanged is called.
		this.items = items == null ? new ArrayList<GongJianFangAnVo>() : items;
		inflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * 返回某个位置的GongJianFangAnVo
	 */
	public GongJianFangAnVo getVo(int position) {
		// Throws IndexOutOfBoundsException for a position outside 0 to getCount()-1.
		return items.get(position);
	}

	/**
	 * 设置方案集合数据
	 */
	public void setItems(List<GongJianFangAnVo> items) {
		// Replaces the list and asks the list view to redraw.
		this.items = items ==null ? new ArrayList<GongJianFangAnVo>() : items;
		notifyDataSetChanged();
	}

	/**
	 * 在列表后添加数据
	 */
	public void addItems(List<GongJianFangAnVo> items) {
		// A null or empty batch returns early, so no redraw is triggered.
		if (null == items || items.isEmpty()) {
			return;
		}
		// Appends to the held list in place, so that list must be modifiable.
		this.items.addAll(items);
		notifyDataSetChanged();
	}
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable after setItems or addItems.
		return position;
	}

	@Override
	public Object getItem(int position) {
		return getVo(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		PlanInfoHolder holder = null;
		// A new row is inflated only when there is no recycled view; otherwise the holder stored
		// in the view's tag is reused.
		if (convertView == null) {
			view = inflater.inflate(R.layout.fadj_item_layout, parent, false);
			holder = new PlanInfoHolder(view);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (PlanInfoHolder) view.getTag();
		}

		GongJianFangAnVo vo = getVo(position);
		holder.getNumber().setText(vo.getFah());
		holder.getDate().setText(vo.getLrsj());

		holder.getPlanName().setText("方案名称："+vo.getFamc());
		holder.getTime().setText("活动时间："+ vo.getHdsjShow());
		// 显示类型 103 时显示堆头类型
		if(displayType == 103){
			holder.getProductType().setText("堆头类型："+vo.getCllxNameShow());
		}else{
			holder.getProductType().setText("陈列类型："+vo.getCllxNameShow());
		}
		holder.getAddress().setText("区域："+vo.getQyscmc()+" \n板块："+vo.getBkscmcShow());
		String distributorName = vo.getAgentNameShow();
		String planState = vo.getSqState();
		holder.getState().setText("状态："+planState);
		// A rejected or refused plan is shown in red. Any state other than these and approval is
		// shown in black.
		if("驳回".equals(planState) || "拒绝".equals(planState)){
			holder.getState().setTextColor(context.getResources().getColor(R.color.red));
		}else if("批准".equals(planState)){
			holder.getState().setTextColor(context.getResources().getColor(R.color.lv));
			// For an approved plan, this second state replaces the status text. If it is rejected
			// or refused, the row is red with a fixed message; otherwise it is in the hui colour
			// with that state's text.
			String cc = vo.getStateShow();
			if("驳回".equals(cc)||"拒绝".equals(cc)){
				holder.getState().setTextColor(context.getResources().getColor(R.color.red));
				holder.getState().setText("状态："+"方案审批通过，抽查驳回");
			}else{
				holder.getState().setTextColor(context.getResources().getColor(R.color.hui));
				holder.getState().setText("状态："+cc);
			}
		}else{
			// Each branch sets a colour because rows are recycled; without a colour in every
			// branch, a row could keep the previous row's colour.
			holder.getState().setTextColor(context.getResources().getColor(R.color.black));
		}
		holder.getDistributor().setText("经销商："+distributorName);
		return view;
	}

}
