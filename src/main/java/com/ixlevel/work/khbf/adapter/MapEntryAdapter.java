/*
 * Spinner adapter that shows the String values of Integer-keyed MapEntry items, one label per
 * entry. The collapsed view and the drop-down rows share createView, which inflates the given
 * layout only for new views and reuses the label through a ViewHolder.
 */
package com.ixlevel.work.khbf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlevel.work.khbf.domain.MapEntry;

import java.util.ArrayList;
import java.util.Map;

public class MapEntryAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<MapEntry<Integer, String>> entries;
    private int itemResId;
    private int dropDownResId;
    private Context context;

    public MapEntryAdapter(Context context, ArrayList<MapEntry<Integer, String>> entries,
                           int itemResId) {
        if (entries == null) {
            entries = new ArrayList<MapEntry<Integer, String>>();
        }
        this.entries = entries;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.itemResId = itemResId;
    }

    /**
     * dropDownResId stays 0 until this is called, so set it before the drop-down opens; both
     * layouts need an android.R.id.text1 TextView.
     */
    public void setDropDownResId(int dropDownResId) {
        this.dropDownResId = dropDownResId;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    /**
     * The key is not shown in the row; callers get it from the entry at the selected position.
     */
    public Map.Entry<Integer, String> getEntry(int position) {
        return entries.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createView(position, convertView, parent, itemResId);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createView(position, convertView, parent, dropDownResId);
    }

    private View createView(int position, View convertView, ViewGroup parent,
                            int resId) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(resId, null);
            holder = new ViewHolder();
			TextView label = (TextView) convertView
					.findViewById(android.R.id.text1);
			holder.label = label;
			// Ellipsizing is cleared, so long values are not cut off with an ellipsis.
			label.setEllipsize(null);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map.Entry<Integer,String> e = entries.get(position);
		TextView label = holder.label;
		label.setPadding(20, 20, 20, 20);
		label.setText(e.getValue());// 设置文本
		return convertView;
	}

	/**
	 * Ids are positions, so they are not stable when the list changes.
	 */
	public long getItemId(int position) {
		return position;
	}

	private final class ViewHolder {
		public TextView label;
	}

	@Override
	public Object getItem(int position) {
		return getEntry(position);
	}
}
