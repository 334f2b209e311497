/*
 * Feeds a ListView with tracking-record rows taken from GenZongJiLuVo.DataBean items, recycling
 * row views through a GenZongJiLuHolder kept as each view's tag. setItems replaces the backing
 * list and addItems appends to it, each followed by notifyDataSetChanged. getView writes plan name
 * and submit date as plain text and every other field as HTML, with labels in the default color
 * and values in gray or red, converted by toHtml.
 */
package com.ixlevel.work.fangandengji.adapter;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.fangandengji.domain.GenZongJiLuVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 跟踪记录列表
 */

public class GenZongJiLuAdapter extends BaseAdapter {
    private List<GenZongJiLuVo.DataBean> items;
    private Context context;
    private LayoutInflater inflater;

    /**
     * Null becomes an empty list so getCount and addItems need no checks; a non-null list is
     * stored by reference.
     */
    public GenZongJiLuAdapter(Context context, List<GenZongJiLuVo.DataBean> items) {
        if (items == null) {
            items = new ArrayList<>();
        }
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setItems(List<GenZongJiLuVo.DataBean> items) {
        if (items == null) {
            items = new ArrayList<>();
        }
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Null or empty input is skipped so no redraw is requested for nothing.
     */
    public void addItems(List<GenZongJiLuVo.DataBean> datas) {
        if (datas == null || datas.isEmpty()) {
            return;
        }
        items.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public GenZongJiLuVo.DataBean getItemAt(int position) {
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
        GenZongJiLuHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.chou_cha_shen_pi_list_item_layout, null);
            holder = new GenZongJiLuHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GenZongJiLuHolder) convertView.getTag();
        }

        GenZongJiLuVo.DataBean item = getItemAt(position);

        holder.getPlanName().setText(item.getPlan_name());

        holder.getAgent().setText(toHtml(String.format("经销商：<font color='#999999'>%s</font>", item.getAgent())));

        // The board name goes into the holder's bkName view, which the holder binds to the
        // tv_address id.
        holder.getBkName().setText(toHtml(String.format("板块：<font color='#999999'>%s</font>", item.getBkname(), item.getBkname())));
        holder.getSubDate().setText(item.getSubDate());
        holder.getCharge().setText(toHtml(String.format("方案负责人：<font color='#999999'>%s</font>", item.getCharge())));
        holder.getPlanNo().setText(toHtml(String.format("方案号：<font color='#999999'>%s</font>", item.getPlan_no())));
        String states = item.getState();

        // Status coloring: 已拒绝 or 驳回 shows the raw state in red (#CD0000); 已通过 shows
        // getStateShow() in gray instead of the raw state; anything else shows the raw state in
        // gray. For example a state of 驳回 becomes 状态： followed by a red 驳回.
        if ("已拒绝".equals(states) || "驳回".equals(states)) {
            holder.getState().setText(toHtml(String.format("状态：<font color='#CD0000'>%s</font>", states)));
        } else if ("已通过".equals(states)) {
            holder.getState().setText(toHtml(String.format("状态：<font color='#999999'>%s</font>", item.getStateShow())));
        } else {
            holder.getState().setText(toHtml(String.format("状态：<font color='#999999'>%s</font>", states)));
        }


        return convertView;
    }


    /**
     * Chooses the Html.fromHtml overload by API level: the mode-flag form from N upward, the
     * one-argument form on older versions.
     */
    public CharSequence toHtml(String content) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(content);
        }
    }
}
