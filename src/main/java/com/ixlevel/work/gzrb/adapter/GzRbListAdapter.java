/*
 * Shows a pageable list of daily-report summaries, one row per item, with content, publish time,
 * department, user name and a decorative icon. Rows are inflated once and reused through a
 * ViewHolder kept in the view tag. setItems replaces the backing list and appendItems adds a
 * further page to it; both call notifyDataSetChanged so the list redraws.
 */
package com.ixlevel.work.gzrb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.gzrb.domain.GzRbListResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 工作日报列表 adapter
 *
 */
public class GzRbListAdapter extends BaseAdapter {

    /**
     * The five icons a row may show; random.nextInt(5) below indexes exactly this range.
     */
    private static final Integer[] ICONS = {R.drawable.xxcj_list_item_icon1,
            R.drawable.xxcj_list_item_icon2,
            R.drawable.xxcj_list_item_icon3,
            R.drawable.xxcj_list_item_icon4,
            R.drawable.xxcj_list_item_icon5};
    private Context context;
    private List<GzRbListResponse.GzrbListVo> items;
    private LayoutInflater inflater;
    /**
     * Picks an icon on every bind rather than storing one per item, so a row's icon can differ
     * each time it is rebound.
     */
    private Random random;

    @Override
    public Object getItem(int position) {
        return getVo(position);
    }

    /**
     * A null list becomes an empty mutable list; a non-null list is stored as given.
     */
    public GzRbListAdapter(Context context, List<GzRbListResponse.GzrbListVo> items) {
        this.items = items == null ? new ArrayList<GzRbListResponse.GzrbListVo>() : items;
        this.context = context;
        inflater = LayoutInflater.from(context);
        random = new Random();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public GzRbListResponse.GzrbListVo getVo(int pos) {
        return items.get(pos);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = null;
        if (null == convertView) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.gzrb_list_item_v2_layout, null);
            holder.iconView = (ImageView) view.findViewById(R.id.iv_xxcj_icon);
            holder.contentLayout = (LinearLayout) view.findViewById(R.id.ll_content);
            // The content TextView is looked up with an id from another package's R class rather
            // than this app's R.
            holder.contentText = (TextView) view.findViewById(xin.lsxjh.baselibrary.R.id.tv_content);
            holder.dateText = (TextView) view.findViewById(R.id.tv_date);
            holder.deptText = (TextView) view.findViewById(R.id.tv_dept);
            holder.loadMoreText = (TextView) view.findViewById(R.id.tv_load_more);
            holder.nameText = (TextView) view.findViewById(R.id.tv_name);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        GzRbListResponse.GzrbListVo vo = getVo(position);
        // nextInt(5) returns 0 to 4, matching the five entries of ICONS.
        int index = random.nextInt(5);
        holder.iconView.setImageResource(ICONS[index]);
        holder.contentText.setText(vo.getRemark());
        holder.dateText.setText(vo.getPubTime());
        holder.deptText.setText(vo.getDept());
        holder.nameText.setText(vo.getUserName());

        return view;
    }

    /**
     * Replaces the whole list, with null meaning an empty list, and redraws.
     */
    public void setItems(List<GzRbListResponse.GzrbListVo> items) {
        this.items = items == null ? new ArrayList<GzRbListResponse.GzrbListVo>() : items;
        notifyDataSetChanged();
    }

    /**
     * Adds to the list object the adapter holds, so a list passed to the constructor or to
     * setItems grows as well; a null page is ignored and causes no redraw.
     */
    public void appendItems(List<GzRbListResponse.GzrbListVo> items) {
        if (items != null) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    private class ViewHolder {
        ImageView iconView;
        LinearLayout contentLayout;
        TextView contentText, dateText, loadMoreText, nameText, deptText;
    }

}
