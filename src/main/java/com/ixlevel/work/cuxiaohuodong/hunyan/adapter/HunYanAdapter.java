/*
 * Turns a list of HunYanVo records into list rows, each showing the record's remark and creation
 * time. The activity calls setItems on refresh and appendItems for later pages. getView inflates
 * hunyan_list_item_layout only for new rows and keeps each row's HunYanViewHolder in its view tag.
 */
package com.ixlevel.work.cuxiaohuodong.hunyan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.cuxiaohuodong.hunyan.domain.HunYanVo;
import com.ixlevel.work.cuxiaohuodong.hunyan.holder.HunYanViewHolder;

import java.util.ArrayList;
import java.util.List;

public class HunYanAdapter extends BaseAdapter {

    private Context context;
    private List<HunYanVo> items;
    private LayoutInflater inflater;

    public HunYanAdapter(Context context, List<HunYanVo> items) {
        // Null becomes an empty list so getCount and appendItems never hit null.
        if (items == null) items = new ArrayList<>();
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemVo(position);
    }

    public HunYanVo getItemVo(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they change meaning after setItems or appendItems.
        return position;
    }

    public void setItems(List<HunYanVo> items) {
        if (items == null) items = new ArrayList<>();
        // Keeps the caller's list itself; later appendItems calls add to that same list.
        this.items = items;
        notifyDataSetChanged();
    }

    public void appendItems(List<HunYanVo> items) {
        // Null or empty pages are ignored, which skips a redraw.
        if (items == null || items.isEmpty()) return;
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HunYanViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.hunyan_list_item_layout, null);
            holder = new HunYanViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries the holder that was attached when it was inflated.
            holder = (HunYanViewHolder) convertView.getTag();
        }
        HunYanVo vo = getItemVo(position);
        holder.getContent().setText(vo.getRemark());
        holder.getDate().setText(vo.getCreatetime());
        return convertView;
    }
}
