/*
 * Renders a list of KhsbVo records as rows of time and content, showing the date label and icon
 * only on the first row of each run of records that share a formatted date. getView inflates a row
 * or reuses one through a ViewHolder stored in the view tag, then compares the row's date with the
 * date of the record one position earlier. setData swaps the backing list and asks the list view
 * to redraw.
 */
package com.ixlevel.work.khsb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.work.khsb.domain.KhsbVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 记录列表的适配器，同一天的记录只在第一条显示日期
 */

public class KhsbListAdapter extends BaseAdapter {
    private Context context;
    private List<KhsbVo> dataList;
    private LayoutInflater inflater;
    /**
     * Filled as rows are rendered, keyed by list position. A row compares its date with the date
     * of the item at position - 1 in the current list.
     */
    private HashMap<Integer, String> dateByPosition;

    public KhsbListAdapter(Context context, List<KhsbVo> list) {
        this.context = context;
        // A null list becomes an empty list, so getCount returns 0 instead of throwing before the
        // first setData.
        this.dataList = list == null ? new ArrayList<KhsbVo>() : list;
        inflater = LayoutInflater.from(context);
        dateByPosition = new HashMap<Integer, String>();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return getVo(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids are not stable across setData.
        return position;
    }

    public KhsbVo getVo(int position) {
        return dataList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row still carries the holder set below, so findViewById runs only once per
        // inflated row.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.khsb_item_layout, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.imageView1);
            holder.dateText = (TextView) convertView.findViewById(R.id.date_tv);
            holder.contentText = (TextView) convertView.findViewById(R.id.tv_msg);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        KhsbVo vo = getVo(position);
        String time = DateUtils.formatTime(vo.getTime());
        String date = DateUtils.formatDate(vo.getTime());
        // Stored as each row is rendered.
        dateByPosition.put(Integer.valueOf(position), date);
        // Position 0 always shows its date. Otherwise the previous record's date is formatted
        // again and compared: with records dated the same day at positions 3 and 4, row 4 hides
        // its icon and date and row 3 shows them.
        if (position != 0 && date.equals(DateUtils.formatDate(getVo(position - 1).getTime()))) {
            // INVISIBLE rather than GONE keeps the space, so rows of one day stay aligned with the
            // first row.
            holder.icon.setVisibility(View.INVISIBLE);
            holder.dateText.setVisibility(View.INVISIBLE);
        } else {
            holder.icon.setVisibility(View.VISIBLE);
            holder.dateText.setVisibility(View.VISIBLE);
            // Text is set only when the label is visible, so a recycled row never shows a hidden
            // stale date.
            holder.dateText.setText(String.format("%s", date));
        }
        holder.timeText.setText(time);
        holder.contentText.setText(vo.getContent());
        return convertView;
    }

    /**
     * The list is not null-checked here as it is in the constructor.
     */
    public void setData(List<KhsbVo> dataList) {
        this.dataList = dataList;
        this.notifyDataSetChanged();
    }

    private static class ViewHolder {
        ImageView icon;
        TextView dateText, contentText, timeText;
    }
}
