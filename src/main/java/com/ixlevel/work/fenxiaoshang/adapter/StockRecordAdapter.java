/*
 * Lists purchase records and groups rows by calendar day. A row shows a month-and-day header only
 * when its entry time falls on a different day from the row above. The record list is held by
 * reference and grown in place by appendRecords. getView compares each row's day with the previous
 * row's through formatDate, which parses the lrsj string.
 */
package com.ixlevel.work.fenxiaoshang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.work.fenxiaoshang.domain.FenXiangShangJinHuoJiLuListVo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 分享商进货记录列表适配器
 */

public class StockRecordAdapter extends BaseAdapter {

    /**
     * The caller's list itself, not a copy, so rows added by appendRecords also appear in the
     * caller's list.
     */
    private List<FenXiangShangJinHuoJiLuListVo.DataBean> records;
    private LayoutInflater inflater;
    private Context context;
    private HashMap<Integer, String> dateCache;

    @Override
    public Object getItem(int position) {
        return getRecord(position);
    }

    public StockRecordAdapter(Context context, List<FenXiangShangJinHuoJiLuListVo.DataBean> records) {
        this.context = context;
        // Null becomes an empty list here and in setRecords, so getCount never reads a null list.
        this.records = records == null ? new ArrayList<>() : records;
        this.inflater = LayoutInflater.from(context);
        this.dateCache = new HashMap<>();
    }

    /**
     * 设置数据
     *
     * @param records
     */
    public void setRecords(List<FenXiangShangJinHuoJiLuListVo.DataBean> records) {
        this.records = records == null ? new ArrayList<>() : records;
        notifyDataSetChanged();
    }

    /**
     * 追加数据
     *
     * @param list
     */
    public void appendRecords(List<FenXiangShangJinHuoJiLuListVo.DataBean> list) {
        // A null or empty page returns before notifying, so nothing is redrawn.
        if (list == null || list.isEmpty()) {
            return;
        }

        this.records.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return records.size();
    }

    public FenXiangShangJinHuoJiLuListVo.DataBean getRecord(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StockRecordViewHolder holder;
        // A new row inflates the layout and stores its holder in the tag; a recycled row reuses
        // it, so every visibility below must be set on each bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fen_xiao_shang_jin_huo_shang_bao_list_item_layout, null);
            holder = new StockRecordViewHolder(convertView);
            //设置ViewHolder
            convertView.setTag(holder);
        } else {
            holder = (StockRecordViewHolder) convertView.getTag();
        }

        final FenXiangShangJinHuoJiLuListVo.DataBean bean = getRecord(position);
        String date = DateUtils.formatTime(bean.getLrsj());
        holder.getDateTextView().setText(date);

        String monthDate = formatDate(bean.getLrsj());
        dateCache.put(position, monthDate);
        // For example, if rows 0 and 1 share a day and row 2 is on the next day, rows 0 and 2 show
        // the header and row 1 hides it, with dateView INVISIBLE so its space is still reserved.
        if (position == 0 || !monthDate.equals(formatDate(getRecord(position - 1).getLrsj()))) {
            holder.getMonthDayView().setVisibility(View.VISIBLE);
            holder.getMonthDayView().setText(monthDate);
            holder.getDateView().setVisibility(View.GONE);
        } else {
            holder.getMonthDayView().setVisibility(View.GONE);
            holder.getDateView().setVisibility(View.INVISIBLE);
        }

        holder.getDateTextView().setText("" + date);
        holder.getFxsmcView().setText("" + bean.getFxsmc());
        // Price and divider are hidden for every row in this list.
        holder.getPriceView().setVisibility(View.GONE);
        holder.getLineView().setVisibility(View.GONE);

        return convertView;
    }

    /**
     * Accepts "yyyy-MM-dd HH:mm" with '/' or '-' as the date separator and returns month and day
     * on two lines as "MM月\ndd日". A null string throws NullPointerException at replaceAll; an
     * unparseable one prints the stack trace and returns an empty string, so two adjacent
     * unparseable rows count as the same day.
     */
    private String formatDate(String dateStr) {
        String replace = dateStr.replaceAll("/", "-");
        // A new formatter is built on every call, using the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date date = sdf.parse(replace);
            return new SimpleDateFormat("MM月\ndd日").format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }
}
