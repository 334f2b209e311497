/*
 * Fills each row of a list view with one plan-approval record, using the same row layout and
 * PlanInfoHolder as the plan list adapter. The caller supplies the list through the constructor or
 * setItems and can extend it with addItems. The getView method fills the labels from the record at
 * a position, then colours the status line and sets its text from a server state code. The
 * getStateLabel method turns that code into display text. The value set through setDisplayType
 * picks one of two captions for the type line.
 */
package com.ixlevel.work.fangandengji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.fangandengji.domain.GongJianFangAnShenPiVo;

import java.util.ArrayList;
import java.util.List;

public class GongJianFangAnShenPiAdapter extends BaseAdapter {
	/**
	 * The list is never null, because null input is replaced by an empty list. The adapter keeps
	 * the caller's list reference rather than a copy.
	 */
	private List<GongJianFangAnShenPiVo> items;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Only 103 changes the output. Any other value, including the default 100, gives the
	 * display-type caption.
	 */
	private int displayType= 100;

	public void setDisplayType(int displayType) {
		this.displayType = displayType;
	}

	public GongJianFangAnShenPiAdapter(Context context,
									   List<GongJianFangAnShenPiVo> items) {
		super();
		this.context = context;

		// Null becomes an empty list, so getCount returns 0 rather than failing.
		this.items = items == null ? new ArrayList<GongJianFangAnShenPiVo>() : items;
		inflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * 返回某个位置的GongJianFangAnShenPiVo
	 */
	public GongJianFangAnShenPiVo getVo(int position) {
		// Throws IndexOutOfBoundsException when the position is outside 0 to getCount()-1.
		return items.get(position);
	}

	/**
	 * 设置方案审批集合数据
	 */
	public void setItems(List<GongJianFangAnShenPiVo> items) {
		// Replaces the list and asks the list view to redraw.
		this.items = items ==null ? new ArrayList<GongJianFangAnShenPiVo>() : items;
		notifyDataSetChanged();
	}

	/**
	 * 在列表后添加数据
	 */
	public void addItems(List<GongJianFangAnShenPiVo> items) {
		// A null or empty batch returns at once, with no redraw.
		if (null == items || items.isEmpty()) {
			return;
		}
		// Appends in place to the held list, so the list passed in earlier must be modifiable.
		this.items.addAll(items);
		notifyDataSetChanged();
	}
	@Override
	public long getItemId(int position) {
		// The id is the position itself, so it changes if items are replaced.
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
		// Inflates a row only when nothing is recycled; a recycled view already carries its holder
		// in its tag.
		if (convertView == null) {
			view = inflater.inflate(R.layout.fadj_item_layout, parent, false);
			holder = new PlanInfoHolder(view);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (PlanInfoHolder) view.getTag();
		}

		GongJianFangAnShenPiVo vo = getVo(position);
		holder.getNumber().setText(vo.getFah());
		holder.getDate().setText(vo.getFadjsj());

		holder.getPlanName().setText("方案名称："+vo.getFamc());
		holder.getTime().setText("活动时间："+ vo.getHdsjShow());
		// A server code such as untreated, passed or rejected; it drives both the colour below and
		// the label from getStateLabel.
		String spState = vo.getSpState();
		// 显示类型 103 时显示堆头类型
		if(displayType == 103){
			holder.getProductType().setText("堆头类型："+vo.getCllxNameShow());
		}else{
			holder.getProductType().setText("陈列类型："+vo.getCllxNameShow());
		}
		holder.getAddress().setText("区域："+vo.getQyscmc()+" \n板块："+vo.getBkscmcShow());
		String distributorName = vo.getAgentNameShow();
		// Colours by code: rejected is red, passed is the lv colour, and untreated, unknown codes
		// or null are black. Every branch sets a colour so that recycled rows do not keep an old
		// colour.
		if("rejected".equals(spState)){
			holder.getState().setTextColor(context.getResources().getColor(R.color.red));
		}else if("passed".equals(spState)){
			holder.getState().setTextColor(context.getResources().getColor(R.color.lv));

		}else{
			holder.getState().setTextColor(context.getResources().getColor(R.color.black));
		}
		holder.getState().setText("状态："+getStateLabel(spState));
		holder.getDistributor().setText("经销商："+distributorName);
		return view;
	}

	/**
	 * 将服务器状态转换为显示文字
	 */
	private String getStateLabel(String spState) {
		// Maps untreated, passed and rejected to their Chinese labels. A null or unrecognised code
		// falls through to the unknown label, for example "draft" gives 未知.
		if("untreated".equals(spState)){
			return "处理中";
		}else if("passed".equals(spState)){
			return "批准";
		}else if("rejected".equals(spState)){
			return "拒绝";
		}
		return "未知";
	}

}
