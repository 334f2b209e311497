/*
 * Adapter for goods-source items that can serve a spinner-style widget. getView inflates layoutRes
 * and getDropDownView inflates dropDownLayout, and both share bindView. bindView expects the
 * layout to hold a TextView with the id android.R.id.text1, into which it writes the item's text
 * with 20-pixel padding.
 */
package com.ixlevel.work.khda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlevel.work.khda.domain.HwlyVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 货物来源 adapter
 *
 */
public class HwlyAdapter extends BaseAdapter {
    private Context context;
    private int layoutRes;
    /**
     * Zero until setDropDownLayout is called, so it must be set before the drop-down list is
     * shown.
     */
    private int dropDownLayout;
    private List<HwlyVo> items;
    private LayoutInflater inflater;

    /**
     * A null list becomes an empty one; the drop-down layout is not set here.
     */
    public HwlyAdapter(Context context, int layoutRes, List<HwlyVo> items) {
        if (items == null) {
            items = new ArrayList<HwlyVo>();
        }
        this.items = items;
        this.context = context;
        this.layoutRes = layoutRes;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public HwlyVo getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent, layoutRes);
    }

    /*************************** dropdown start ************************************************/

    public void setDropDownLayout(int dropDownLayout) {
        this.dropDownLayout = dropDownLayout;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent, dropDownLayout);
    }

/*************************** dropdown end ************************************************/

    private View bindView(final int position, View convertView,
                          ViewGroup parent, int layoutRes) {
        final HwlyHolder holder;
        if (convertView == null) {
            // The layout is inflated only for a new view; a recycled view keeps the layout it was
            // first built with.
            convertView = inflater.inflate(layoutRes, null);
            TextView textView = (TextView) convertView
                    .findViewById(android.R.id.text1);
            holder = new HwlyHolder();
            holder.textView = textView;
            convertView.setTag(holder);
        } else {
            holder = (HwlyHolder) convertView.getTag();
        }
        HwlyVo item = items.get(position);
        // Padding is applied on every bind, so recycled views get the same spacing.
        holder.textView.setPadding(20, 20, 20, 20);
        holder.textView.setText(item.getText());
        return convertView;
    }

    private static class HwlyHolder {
        TextView textView;
    }

}
