/*
 * List adapter for KhCllxVo items that shows each name with a selected or unselected icon, filters
 * by text and tracks a selection keyed by getCllxId. all is the full list and displayed is what
 * the list shows; they are the same list until CllxFilter publishes a filtered copy. The selection
 * map is kept apart from displayed, so items hidden by a filter stay selected.
 */
package com.ixlevel.work.dingdanTongji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.SearchTextUtils;
import com.ixlevel.work.fangandengji.adapter.ChenLieViewHolder;
import com.ixlevel.work.khda.domain.KhCllxVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CllxAdapter extends BaseAdapter {
	private List<KhCllxVo> all;
	private List<KhCllxVo> displayed;
	/**
	 * Keyed by id, so two items that share an id count as one and the later put wins.
	 */
	private HashMap<String, KhCllxVo> selected = new HashMap<String, KhCllxVo>();
	private LayoutInflater inflater;
	private Context context;
	private CllxFilter filter;

	public CllxAdapter(List<KhCllxVo> shangPins, Context context) {
		if (shangPins == null) {
			shangPins = new ArrayList<KhCllxVo>();
		}
		// A null list becomes an empty one, so getCount returns 0.
		displayed = shangPins;
		this.all = shangPins;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setData(List<KhCllxVo> data) {
		if (data == null) {
			data = new ArrayList<KhCllxVo>();
		}
		// New data drops any filter result, but the selection map is kept.
		this.all = data;
		displayed = data;
		notifyDataSetChanged();
	}

	/**
	 * Returns a fresh list, so callers can change it without touching the selection; order follows
	 * HashMap iteration, not list order.
	 */
	public ArrayList<KhCllxVo> getSelected() {
		return new ArrayList<KhCllxVo>(selected.values());
	}
	public void toggleSelection(KhCllxVo shangPin) {
		if (selected.containsKey(shangPin.getCllxId())) {
			selected.remove(shangPin.getCllxId());
		} else {
			selected.put(shangPin.getCllxId(), shangPin);
		}
		notifyDataSetChanged();
	}
	public void toggleSelections(List<KhCllxVo> shangPins) {
		if(shangPins == null){
			return;
		}
		for(KhCllxVo shangPin : shangPins){
			if (selected.containsKey(shangPin.getCllxId())) {
				selected.remove(shangPin.getCllxId());
			} else {
				selected.put(shangPin.getCllxId(), shangPin);
			}
		}
		notifyDataSetChanged();
	}
	public void clearSelection() {
		if (selected != null) {
			selected.clear();
		}
		notifyDataSetChanged();
	}

	/**
	 * Flips every item in all, not just the displayed ones; for example, with A selected and B
	 * not, the result is B selected and A not.
	 */
	public void toggleAll() {
		if (selected == null) {
			selected = new HashMap<String, KhCllxVo>();
			for (KhCllxVo p : all) {
				selected.put(p.getCllxId(), p);
			}
		} else {
			for (KhCllxVo p : all) {
				if (selected.containsKey(p.getCllxId())) {
					selected.remove(p.getCllxId());
				} else {
					selected.put(p.getCllxId(), p);
				}
			}
		}
		notifyDataSetChanged();
	}
	/**
	 * Adds every item of all, including those hidden by the current filter.
	 */
	public void selectAll() {
		for (KhCllxVo p : all) {
			selected.put(p.getCllxId(), p);
		}
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return displayed.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	public KhCllxVo getItemAt(int position) {
		return displayed.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ChenLieViewHolder holder;
		// Recycled rows carry their ChenLieViewHolder in the tag, so a row is inflated only when
		// convertView is null.
		if (convertView == null) {
			holder = new ChenLieViewHolder(inflater, parent);
			view = holder.itemView;
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ChenLieViewHolder) view.getTag();
		}
		KhCllxVo cllx = getItemAt(position);
		holder.getProductName().setText(cllx.getCllxName());
		if (selected.containsKey(cllx.getCllxId())) {
			holder.getSelectedIcon().setImageResource(R.drawable.khbf_select_pro_an_icon);
		} else {
			holder.getSelectedIcon().setImageResource(R.drawable.off_task_select_icon);
		}

		return view;
	}

	public Filter getFilter() {
		if (filter == null) {
			filter = new CllxFilter();
		}
		return filter;
	}

	class CllxFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			ArrayList<KhCllxVo> temp = new ArrayList<>();
			// The query and each name both pass through SearchTextUtils.toSearchKey, so matching
			// compares the converted keys; constraint must not be null.
			String match = SearchTextUtils.toSearchKey(constraint.toString());//注意：将字符串转换为查询条件。
			// Always scans all, so both narrowing and widening the query start from the full list.
			for (KhCllxVo cllx : all) {
				if(SearchTextUtils.toSearchKey(cllx.getCllxName()).contains(match)){
					temp.add(cllx);
				}
			}
			results.values = temp;
			results.count = temp.size();
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
			displayed = (List<KhCllxVo>) results.values;
			// An empty result invalidates the list rather than only refreshing it.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}

	}
}
