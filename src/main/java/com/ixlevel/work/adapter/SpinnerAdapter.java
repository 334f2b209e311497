/*
 * Backs a spinner with IDTextSpinnerVo items and puts a placeholder entry at position 0, whose id
 * is null and whose text is "请选择". The constructor and setItems both insert that placeholder into
 * the list they receive, so the caller's own list grows by one. getView and getDropDownView share
 * createViewFromResource and differ only in the layout id. getPositionById maps a stored id back
 * to a spinner position and falls back to the placeholder.
 */
package com.ixlevel.work.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlevel.work.domain.IDTextSpinnerVo;

import java.util.ArrayList;
import java.util.List;

/**
 * spinner数据类型的支持类
 */
public class SpinnerAdapter<T extends IDTextSpinnerVo> extends BaseAdapter {
    private List<T> items;

    private LayoutInflater inflater;

    private Context context;

    private int resource;

    private int dropDownResource;

    /**
     * 构造方法
     *
     * @param context  上下文
     * @param items    spinner item
     * @param resource 资源id
     */
    public SpinnerAdapter(Context context, List<T> items, int resource) {
        super();
        // A null list is replaced so the placeholder can still be inserted. A list that is passed
        // in must accept add at index 0, because the placeholder goes straight into it.
        if (items == null) {
            items = new ArrayList<>();
        }
        // add默认
        IDTextSpinnerVo defaultDevice = new IDTextSpinnerVo() {

            @Override
            public String getId() {
                return null;
            }

            @Override
            public String getText() {
                return "请选择";
            }
        };
        // The unchecked cast lets the anonymous placeholder sit in a List<T>, so getItemAt(0)
        // returns this object rather than an instance of the caller's own type.
        items.add(0, (T) defaultDevice);
        this.context = context;
        this.items = items;
        this.resource = resource;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * 设置spinner item
     *
     * @param items spinner item
     */
    public void setItems(List<T> items) {
        if (items == null) {
            items = new ArrayList<>();
        }
        // add默认
        IDTextSpinnerVo defaultDevice = new IDTextSpinnerVo() {

            @Override
            public String getId() {
                return null;
            }

            @Override
            public String getText() {
                return "请选择";
            }
        };
        // Passing the same list to setItems a second time inserts another placeholder, because
        // earlier ones are never removed.
        items.add(0, (T) defaultDevice);
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * 获取item
     *
     * @param position 选择项位置
     * @return 某个位置的item
     */
    public T getItemAt(int position) {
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
     * 设置下拉项的资源id
     *
     * @param resource resource
     */
    public void setDropDownResource(int resource) {
        // Layout id used only by getDropDownView; getView keeps the resource given to the
        // constructor.
        this.dropDownResource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(position, convertView, parent, resource);
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        return createViewFromResource(position, convertView, parent,
                dropDownResource);
    }

    private View createViewFromResource(int position, View convertView,
                                        ViewGroup parent, int resource) {
        View view;
        TextView text;

        // The layout must contain a TextView with id android.R.id.text1; a recycled view reuses
        // the holder stored in its tag.
        if (convertView == null) {
            view = inflater.inflate(resource, null);
        } else {
            view = convertView;
        }

        ViewHolder holder;
        if (convertView == null) {
            text = (TextView) view.findViewById(android.R.id.text1);
            holder = new ViewHolder();
            holder.textView = text;

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();

            text = holder.textView;
        }

        IDTextSpinnerVo item = items.get(position);
        // Padding of 20 pixels on each side is applied again on every bind, whether the view is
        // new or recycled.
        text.setPadding(20, 20, 20, 20);
        text.setText(item.getText());
        return view;
    }

    private static class ViewHolder {
        TextView textView;
    }

    /**
     * An empty or null id, or an id that is not found, returns 0, the placeholder. Otherwise the
     * first position with an equal id is returned: for items [placeholder, a, b], b's id gives 2.
     * The placeholder's null id never matches, because equals is called on the non-empty argument.
     */
    public int getPositionById(String id) {
        if (TextUtils.isEmpty(id)) {
            return 0;
        }
        for (int i = 0; i < items.size(); i++) {
            if (id.equals(items.get(i).getId())) {
                return i;
            }
        }
        return 0;
    }

}
