/*
 * Binds knowledge entries to rows that show a title and a time, with an icon picked at random from
 * five drawables. The list is held by reference: addItems appends to it and setItems replaces it,
 * and each triggers a redraw. Rows are recycled through a view holder kept in each row's tag.
 */
package com.ixlevel.work.database.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.database.domain.DataBaseVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 知识管理Adapter
 */
public class DataBaseAdapter extends BaseAdapter {
    /**
     * Five drawables; getView indexes this with nextInt(5), which yields 0 to 4 and so always
     * stays in range.
     */
    private static final Integer[] icons = {R.drawable.xxcj_list_item_icon1,
            R.drawable.xxcj_list_item_icon2, R.drawable.xxcj_list_item_icon3,
            R.drawable.xxcj_list_item_icon4, R.drawable.xxcj_list_item_icon5};
    private List<DataBaseVo> items;
    private Context context;
    private LayoutInflater inflater;

    public DataBaseAdapter(Context context, List<DataBaseVo> list) {
        super();
        this.context = context;
        // A null list becomes an empty one, so getCount and addItems work before any data arrives.
        this.items = list == null ? new ArrayList<DataBaseVo>() : list;
        this.inflater = LayoutInflater.from(context);
    }

    public void addItems(List<DataBaseVo> list) {
        // Appends into the same list object the caller passed in, since the constructor stores it
        // without copying.
        this.items.addAll(list);
        notifyDataSetChanged();
    }

    public void setItems(List<DataBaseVo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getVo(position);
    }

    public DataBaseVo getVo(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id does not follow its item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.database_item_layout, null);
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.title_tv);
            holder.timeView = (TextView) convertView.findViewById(R.id.time_tv);
            holder.iconView = (ImageView) convertView
                    .findViewById(R.id.iv_database_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DataBaseVo task = getVo(position);
        // Formatting with %s turns a null title or time into the text "null" instead of throwing.
        holder.titleView.setText(String.format("%s", task.getTitle()));
        holder.timeView.setText(String.format("%s", task.getTime()));
        // A new random icon is drawn each time the row is bound, so the same entry may show a
        // different icon after scrolling.
        int max = new Random().nextInt(5);
        holder.iconView.setImageResource(icons[max]);
        return convertView;
    }

    private static class ViewHolder {
        TextView titleView;
        TextView timeView;
        ImageView iconView;
    }

}
