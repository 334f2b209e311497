/*
 * Adapts main-menu items stored as HashMaps, showing for each an icon, a title and an unread badge
 * read from the keys "ItemImage", "ItemText" and "unreadNumber". setItems swaps the whole list and
 * calls notifyDataSetChanged so the view redraws. getView hands off to createView, which reuses
 * rows through a ViewHolder kept in each view's tag. ICONS offers six drawable ids that callers
 * can place under "ItemImage".
 */
package com.ixlevel.work.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 主界面菜单项适配器
 */
public class WorkItemAdapter extends BaseAdapter {

    // 图标资源定义
    public static final int[] ICONS = {R.drawable.work_item1, R.drawable.work_item2, R.drawable.work_item3, R.drawable.work_item4, R.drawable.work_item5
            , R.drawable.work_item6};

    private Context context;

    private LayoutInflater inflater;

    /**
     * 列表项目
     */
    private ArrayList<HashMap<String, Object>> items;

    /**
     * The constructor overwrites this -1 with 0.
     */
    private int selectedPosition = -1;

    private AbsListView.LayoutParams layoutParams;

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param items   列表项目
     */
    public WorkItemAdapter(Context context, ArrayList<HashMap<String, Object>> items) {
        super();
        this.selectedPosition = 0;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // A null list becomes an empty one, so getCount starts at 0.
        this.items = items == null ? new ArrayList<HashMap<String, Object>>() : items;
        // 设置项目布局属性
        this.layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
    }

    /**
     * 重新设置列表数据源
     *
     * @param items 列表项目
     */
    public void setItems(ArrayList<HashMap<String, Object>> items) {
        // The caller's list is used directly, not copied, so it must keep the key layout that
        // createView expects.
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * 获取列表长度
     */
    @Override
    public int getCount() {
        // The number of rows is the size of whichever list was set last.
        return items.size();
    }

    /**
     * 获取某个位置上的列表项目
     *
     * @param position 列表项目所在位置
     * @return 该位置的列表项目
     */
    public HashMap<String, Object> getItemMap(int position) {
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getItemMap(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createView(position, convertView);
    }

    /**
     * 创建View
     *
     * @param position    选择项位置
     * @param convertView 转换中的View
     * @return 列表项View
     */
    private View createView(int position, View convertView) {
        ViewHolder holder;
        View view = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Rows are inflated without a parent, and the four child views are looked up once and
            // then cached in the holder.
            convertView = inflater.inflate(R.layout.work_item_layout, null);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.rl_main);
            holder.icon = (ImageView) convertView.findViewById(R.id.ItemImage);
            holder.titleText = (TextView) convertView.findViewById(R.id.ItemText);
            holder.badgeText = (TextView) convertView.findViewById(R.id.unread_number);
            convertView.setTag(holder);
            view = convertView;
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        HashMap<String, Object> map = getItemMap(position);
        // Each map must hold an Integer under "ItemImage" and "unreadNumber" and a String under
        // "ItemText". The casts unbox directly, so a missing "ItemImage" or "unreadNumber" entry
        // throws a NullPointerException, and a value of another type throws a ClassCastException.
        int icon = (Integer) map.get("ItemImage");
        String title = (String) map.get("ItemText");
        holder.icon.setImageResource(icon);
        holder.titleText.setText(title);
        int unreadNumber = (Integer) map.get("unreadNumber");
        // The badge shows only for counts above 0, so 3 shows "3", while 0 or less hides it with
        // GONE so it takes no space. The else branch is needed because a recycled view may still
        // show the badge of an earlier row.
        if (unreadNumber > 0) {// 大于0设置未读数量
            holder.badgeText.setText("" + unreadNumber);
            holder.badgeText.setVisibility(View.VISIBLE);
        } else {
            holder.badgeText.setVisibility(View.GONE);
        }
        return view;
    }

    private static class ViewHolder {
        RelativeLayout container;
        ImageView icon;
        TextView titleText;
        TextView badgeText;
    }
}
