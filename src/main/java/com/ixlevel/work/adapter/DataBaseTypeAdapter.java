/*
 * Feeds a list widget with one row per DataBaseType, showing only its name in the tv_name view of
 * database_type_item_layout. The list comes from the constructor or from setDataBaseTypes, and the
 * setter calls notifyDataSetChanged so attached views redraw. getView reuses rows through a
 * ViewHolder kept in each view's tag.
 */
package com.ixlevel.work.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.database.domain.DataBaseType;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库类型列表适配器，显示类型名称
 */
public class DataBaseTypeAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater;

    private List<DataBaseType> types;

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param types   数据模型类型列表
     */
    public DataBaseTypeAdapter(Context context, List<DataBaseType> types) {
        super();
        // A null list becomes an empty one, so getCount returns 0 instead of failing before any
        // data arrives.
        this.types = types == null ? new ArrayList<DataBaseType>() : types;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return types.size();
    }

    /**
     * 获取某个位置的实体数据
     *
     * @param position 选择项位置
     * @return 该位置的数据类型
     */
    public DataBaseType getDataBaseType(int position) {
        return types.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getDataBaseType(position);
    }

    /**
     * 设置数据类型列表
     *
     * @param types 数据模型类型列表
     */
    public void setDataBaseTypes(List<DataBaseType> types) {
        // The caller's list is stored by reference, so later edits to it show after the next
        // notifyDataSetChanged.
        this.types = types;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id only names the same type while the list order
        // stays unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = null;
        // Inflation and the TextView lookup happen only when no recycled view is offered; a
        // recycled row takes the holder from its tag and skips findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.database_type_item_layout,
                    null);
            holder = new ViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);

            convertView.setTag(holder);
            view = convertView;
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        DataBaseType type = getDataBaseType(position);
        holder.nameText.setText(type.getName());
        return view;
    }

    private class ViewHolder {
        TextView nameText;

    }
}
