/*
 * Binds single-customer query records into rows showing the formatted end time, the position
 * deviation in metres, the location text and a warning when the outbound order number is repeated.
 * A month-day label is shown only when it differs from the row above; formatDate derives it from
 * the end time for both rows. setItems replaces the backing list, addItems appends a loaded page
 * to it, and both refresh the list.
 */
package com.ixlevel.work.khda.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.work.khbf.domain.FenjiuDanKhFindVo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 单客户查询列表Adapter
 */
public class FenjiuDanKhFindAdapter extends BaseAdapter {
    private Context context;
    private List<FenjiuDanKhFindVo> items;
    private LayoutInflater inflater;
    /**
     * Maps each bound row position to its "MM月\ndd日" label. The comparison with the row above
     * reads the list itself. Entries are only written while rows are bound and are never cleared.
     */
    private HashMap<Integer, String> dateCache;

    /**
     * A null list becomes an empty one so getCount always works.
     */
    public FenjiuDanKhFindAdapter(Context context,
                                  List<FenjiuDanKhFindVo> items) {
        if (items == null) {
            items = new ArrayList<FenjiuDanKhFindVo>();
        }
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.dateCache = new HashMap<Integer, String>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public FenjiuDanKhFindVo getItemAt(int position) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        FenjiuDanKhFindHolder holder;
        if (convertView == null) {
            holder = new FenjiuDanKhFindHolder();
            convertView = inflater
                    .inflate(R.layout.fenjiu_khbf_dan_kehu_find_item_layout,
                            null);
            holder.dateTv = (TextView) convertView.findViewById(R.id.date_tv);
            holder.monthDayTv = (TextView) convertView
                    .findViewById(R.id.month_day);
            holder.pcTv = (TextView) convertView.findViewById(R.id.tv_pc);
            holder.stateTv = (TextView) convertView.findViewById(R.id.tv_state);
            holder.addressTv = (TextView) convertView
                    .findViewById(R.id.address_tv);
            holder.errorTv = (TextView) convertView.findViewById(R.id.error_tv);
            convertView.setTag(holder);
        } else {
            holder = (FenjiuDanKhFindHolder) convertView.getTag();
        }
        FenjiuDanKhFindVo item = getItemAt(position);
        // The deviation is shown in metres as given by getWarp.
        holder.pcTv.setText(item.getWarp() + "米");
        holder.addressTv.setText(item.getWz() + "");
        String dateTime = DateUtils.formatTime(item.getEndTime());
        holder.dateTv.setText(dateTime);
        String time = formatDate(item.getEndTime());
        // The label is cached per position. The comparison below derives the previous row's label
        // from the current list.
        dateCache.put(position, time);
        // 与上一项同一天时隐藏月日
        if (position == 0 || !TextUtils.equals(time, formatDate(getItemAt(position - 1).getEndTime()))) {
            holder.monthDayTv.setVisibility(View.VISIBLE);
            holder.monthDayTv.setText(time);
        } else {
            holder.monthDayTv.setVisibility(View.INVISIBLE);
        }

        // 如果cfckdh不为空，即该张单子有重复出库的，则显示错误
        if (!TextUtils.isEmpty(item.getCfckdh())) {
            holder.errorTv.setVisibility(View.VISIBLE);
            holder.errorTv.setText("出库单号有重复");
        } else {
            holder.errorTv.setVisibility(View.GONE);
        }

        return convertView;
    }

    // 将 yyyy/MM/dd HH:mm 或 yyyy-MM-dd HH:mm 格式的时间转为"MM月\ndd日"
    private String formatDate(String date) {
        // Slashes become dashes so that both accepted input formats parse with the single pattern
        // below.
        String replace = date.replaceAll("/", "-");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date parse = sdf.parse(replace);
            SimpleDateFormat sdf2 = new SimpleDateFormat("MM月\ndd日");
            String format = sdf2.format(parse);
            return format;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 设置显示列表数据
     *
     * @param items
     */
    public void setItems(List<FenjiuDanKhFindVo> items) {
        if (items == null) {
            items = new ArrayList<FenjiuDanKhFindVo>();
        }
        // The caller's list is kept by reference, so a later addItems grows that same list object.
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * 加载更多
     *
     * @param moreItems 加载的新的列表
     */
    public void addItems(List<FenjiuDanKhFindVo> moreItems) {
        // A null page adds nothing, but the list is still refreshed.
        if (moreItems != null) {
            this.items.addAll(moreItems);
        }
        notifyDataSetChanged();
    }

    private static class FenjiuDanKhFindHolder {
        TextView dateTv;
        TextView monthDayTv;
        TextView pcTv;
        TextView stateTv;
        TextView addressTv;
        TextView errorTv;
    }
}
