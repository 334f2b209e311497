/*
 * Adapts a list of XxCjVo records into rows showing content, time and a random icon, with an
 * optional name and department block. The constructor replaces a null list with an empty one, and
 * setItems swaps the list and refreshes. getView delegates to bindView while showItems is true,
 * which is its starting value.
 */
package com.ixlevel.work.xxcj.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.xxcj.domain.XxCjVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * 列表适配器
 *
 */
public class XxCjListAdapter extends BaseAdapter{
	/**
	 * Five row icons; bindView picks one at random on each bind, so a row's icon can change when
	 * it is redrawn or recycled.
	 */
	private static final Integer [] iconIds = new Integer[]{
		R.drawable.xxcj_list_item_icon1,R.drawable.xxcj_list_item_icon2,
		R.drawable.xxcj_list_item_icon3,R.drawable.xxcj_list_item_icon4,R.drawable.xxcj_list_item_icon5
	}; 
	
	private Context context;
	private List<XxCjVo> items;
	private LayoutInflater inflater;
	/**
	 * Fixed at construction; when true, each row shows the name and department block.
	 */
	private boolean showDetail = false;

	private boolean showItems = true;
	private HashMap<Integer, String> dataMap;

	@Override
	public Object getItem(int position) {
		return getVo(position);
	}

	/**
	 * 构造函数
	 * @param context 上下文
	 * @param items 列表数据
	 * @param showDetail 是否显示姓名和部门
	 */
	public XxCjListAdapter(Context context, List<XxCjVo> items, boolean showDetail){
		this.context = context;
		this.items = items == null ? new ArrayList<XxCjVo>():items;
		this.showDetail = showDetail;
		inflater = LayoutInflater.from(context);
		dataMap = new HashMap<Integer, String>();
	}

	public void setItems(List<XxCjVo> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public XxCjVo getVo(int position) {
		return items.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if(showItems){
			view = bindView(position, convertView, parent);
		}
		return view;
	}

	private View bindView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;
		// Only a freshly inflated row gets a holder; a convertView is expected to carry the holder
		// set here.
		if(view==null){
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.xxcj_list_item_layout, null);

			holder.icon = (ImageView)view.findViewById(R.id.iv_xxcj_icon);
			holder.contentText = (TextView)view.findViewById(xin.lsxjh.baselibrary.R.id.tv_content);
			holder.dateText = (TextView)view.findViewById(R.id.tv_date);
			holder.loadMoreText = (TextView)view.findViewById(R.id.tv_load_more);

			holder.nameView = view.findViewById(R.id.name_view);
			holder.nameText = (TextView)view.findViewById(R.id.tv_name);
			holder.deptText = (TextView)view.findViewById(R.id.tv_dept);
			view.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		XxCjVo vo = getVo(position);
		// Concatenating with an empty string shows a null content, time or user name as the text
		// null rather than throwing.
		holder.contentText.setText(""+vo.getContent());
		holder.dateText.setText("" + vo.getTime());
		// nextInt(5) yields 0 to 4, matching the five entries in iconIds.
		int temp = new Random().nextInt(5);
		holder.icon.setImageResource(iconIds[temp]);
		if(showDetail){
			holder.nameView.setVisibility(View.VISIBLE);
			holder.nameText.setVisibility(View.VISIBLE);
			holder.deptText.setVisibility(View.VISIBLE);
			String dept = vo.getDept() ;
			String userName = vo.getUserName();
			// An empty dept clears the text left from a recycled row.
			if(!TextUtils.isEmpty(dept)){
				holder.deptText.setText(dept);
			}else{
				holder.deptText.setText("");
			}
			holder.nameText.setText(""+userName);
		}else{
			// GONE removes the block from layout so it takes no space in the row.
			holder.nameView.setVisibility(View.GONE);
			holder.nameText.setVisibility(View.GONE);
			holder.deptText.setVisibility(View.GONE);
		}
		return view;
    }

	private static class ViewHolder  {
		View  nameView;
		TextView  nameText;
		TextView deptText;
		ImageView icon;
		TextView contentText;
		TextView loadMoreText;
		TextView dateText;
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so ids follow list order and change when setItems replaces
		// the list.
		return position;
	}

}
