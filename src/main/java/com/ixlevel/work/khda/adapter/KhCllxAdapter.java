/*
 * Backs a spinner of KhCllxVo choices whose first row is a placeholder with an empty id and the
 * label "请选择". The constructor and setItems each insert that placeholder at index 0. getView and
 * getDropDownView share bindView, each passing its own layout. positionOfId maps an id back to a
 * row so a saved value can be preselected, falling back to the placeholder row.
 */
package com.ixlevel.work.khda.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlevel.work.khda.domain.KhCllxVo;

import java.util.ArrayList;
import java.util.List;

public class KhCllxAdapter extends BaseAdapter {
    private List<KhCllxVo> items;
    private Context context;
    private int layoutRes;
    private int dropDownLayoutRes;
    private LayoutInflater inflater; // 界面生成器

    /**
     * Inserts the placeholder into the caller's list itself. A null list becomes a one-row list,
     * and a non-null list gains one element at its front.
     */
    public KhCllxAdapter(Context context, int layoutRes, List<KhCllxVo> items) {
        items = items == null ? new ArrayList<>() : items;
        KhCllxVo vo = new KhCllxVo();
        vo.setCllxId("");
        vo.setCllxName("请选择");
        items.add(0, vo);
        this.context = context;
        this.items = items;
        this.layoutRes = layoutRes;
        inflater = LayoutInflater.from(context); // 初始化界面生成器
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public KhCllxVo getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent, layoutRes);
    }

    /**
     * Until this is called the field stays 0, and getDropDownView passes that value to bindView as
     * the layout to inflate.
     */
    public void setDropDownLayoutRes(int dropDownLayoutRes) {
        this.dropDownLayoutRes = dropDownLayoutRes;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent, dropDownLayoutRes);
    }

    /**
     * Inflates layoutResId only when no recycled view is given, and caches its android.R.id.text1
     * TextView in a holder set as the view's tag. A recycled view reuses that tag, so it must come
     * from a layout with text1. Padding is reapplied on every bind.
     */
    private View bindView(int position, View convertView, ViewGroup parent,
                          int layoutResId) {
        TextView tv = null;
        if (convertView == null) {
            convertView = inflater.inflate(layoutResId, null);
            tv = (TextView) convertView.findViewById(android.R.id.text1);
            CllxViewHolder holder = new CllxViewHolder();
            holder.textView = tv;
            convertView.setTag(holder);
        } else {
            tv = ((CllxViewHolder) convertView.getTag()).textView;
        }
        KhCllxVo item = items.get(position);
        tv.setPadding(20, 20, 20, 20);
        tv.setText(item.getCllxName());
        return convertView;
    }

    private static class CllxViewHolder {
        TextView textView;
    }

    /**
     * Linear search by id. A null or empty id, or an id with no match, yields 0, which is the
     * placeholder row. For example, with rows [placeholder, A, B], the id of B returns 2.
     */
    public int positionOfId(String lxId) {
        if (TextUtils.isEmpty(lxId)) {
            return 0;
        }

        for (int i = 0; i < items.size(); i++) {
            if (lxId.equals(items.get(i).getCllxId())) {
                return i;
            }
        }
        return 0;
    }

    public List<KhCllxVo> getItems() {
        return items;
    }

    /**
     * Clears the current list, which is the same object the constructor received, and refills it
     * with the placeholder followed by the new items. The placeholder is also added to the passed
     * list, so that list grows by one.
     */
    public void setItems(List<KhCllxVo> items) {
        this.items.clear();
        if (items == null) {
            items = new ArrayList<>();
        }
        KhCllxVo vo = new KhCllxVo();
        vo.setCllxId("");
        vo.setCllxName("请选择");
        items.add(0, vo);
        this.items.addAll(items);
        notifyDataSetChanged();
    }

}
