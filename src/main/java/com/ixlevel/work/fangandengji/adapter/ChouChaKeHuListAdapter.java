/*
 * Feeds a ListView with spot-check customer rows: it keeps a list of ChouChaKeHuListVo, inflates
 * the row layout only when no view is recycled, and fills a ChouChaKeHuHolder kept in the view
 * tag. setItems replaces the list and addItems appends to it, both calling notifyDataSetChanged so
 * the list redraws; getCount, getItem and getView all read that same list.
 */
package com.ixlevel.work.fangandengji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.fangandengji.domain.ChouChaKeHuListVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 抽查客户列表
 */

public class ChouChaKeHuListAdapter extends BaseAdapter {
    private List<ChouChaKeHuListVo> items;
    private Context context;
    private LayoutInflater inflater;

    /**
     * A null list is replaced by an empty ArrayList so getCount needs no check; a non-null list is
     * kept by reference, so later addItems calls append to the caller's list.
     */
    public ChouChaKeHuListAdapter(Context context, List<ChouChaKeHuListVo> items) {
        if (items == null) {
            items = new ArrayList<>();
        }
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Null or empty input returns early without requesting a redraw.
     */
    public void addItems(List<ChouChaKeHuListVo> datas) {
        if (datas == null || datas.isEmpty()) {
            return;
        }
        items.addAll(datas);
        notifyDataSetChanged();
    }

    public void setItems(List<ChouChaKeHuListVo> items) {
        if (items == null) {
            items = new ArrayList<>();
        }
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public ChouChaKeHuListVo getItemAt(int position) {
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

    /**
     * Only a null convertView triggers inflation and view lookups; a recycled view brings its
     * holder back through getTag, so every field below is set again on every bind.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChouChaKeHuHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.du_dao_chou_cha_kehu_item_layout, null);
            holder = new ChouChaKeHuHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChouChaKeHuHolder) convertView.getTag();
        }

        ChouChaKeHuListVo item = getItemAt(position);
        holder.getCustomerName().setText(item.getKhmc());
        // The item-name view is hidden on every bind, so this row shows only customer name,
        // display time and address.
        holder.getItemName().setVisibility(View.GONE);
        holder.getDate().setText("陈列时间：" + item.getClsjShow());
        holder.getAddress().setText("地址：" + item.getAddress());

        return convertView;
    }
}
