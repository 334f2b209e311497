/*
 * Lists task items, each a TaskItemStateVo read through its public fields, in rows grouped by day.
 * DateUtils splits F_Time into a time and a date, and a date header with an icon appears only
 * where the date differs from the previous item's. Each row shows the title, a sender-to-receiver
 * line with both names coloured through Html.fromHtml, and a state label coloured by outcome. For
 * accepted tasks, the label and colour come from F_Process instead of F_State. setItems replaces
 * the list and addItems appends non-null lists, and both notify the list view.
 */
package com.ixlevel.work.subordinate_task.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.work.task.domain.TaskItemStateVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 任务处理适配器
 */
public class TaskItemAdapter extends BaseAdapter {

    /**
     * Held by reference. The constructor swaps a null argument for an empty list, while setItems
     * stores its argument as given.
     */
    private List<TaskItemStateVo> items;       // 任务集合
    private LayoutInflater inflater;
    private Context context;
    private HashMap<Integer, String> dates;     // 日期集合

    public TaskItemAdapter(Context context, List<TaskItemStateVo> items) {
        if (items != null) {
            this.items = items;
        } else {
            this.items = new ArrayList<TaskItemStateVo>();
        }
        this.context = context;
        inflater = LayoutInflater.from(context);
        dates = new HashMap<Integer, String>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getTaskItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public TaskItemStateVo getTaskItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TaskItemViewHolder viewHolder = null;
        View resView;
        if (convertView == null) {
            viewHolder = new TaskItemViewHolder();
            resView = inflater.inflate(R.layout.xsgz_task_item_layout, null);
            viewHolder.dateView = (TextView) resView.findViewById(R.id.date_tv);
            viewHolder.contentView = (TextView) resView.findViewById(R.id.tv_msg);
            viewHolder.senderView = (TextView) resView.findViewById(R.id.tv_name);
            viewHolder.stateView = (TextView) resView.findViewById(R.id.tv_state);
            viewHolder.timeView = (TextView) resView.findViewById(R.id.tv_time);
            viewHolder.icon = (ImageView) resView.findViewById(R.id.imageView1);
            resView.setTag(viewHolder);
        } else {
            viewHolder = (TaskItemViewHolder) convertView.getTag();
            resView = convertView;
        }

        TaskItemStateVo taskItemStateVo = getTaskItem(position);

        // Concatenating with "" turns a null title into the text "null" instead of throwing.
        viewHolder.contentView.setText("" + taskItemStateVo.F_Title);
        String createdTime = taskItemStateVo.F_Time;

        String time = DateUtils.formatTime(createdTime);
        String date = DateUtils.formatDate(createdTime);

        // The date is compared with the previous item's own date, so it does not depend on which
        // rows were bound before.
        dates.put(position, date);
        // Example: item dates A, B, B give headers on rows 0 and 1. Row 2's icon and date go
        // INVISIBLE, which keeps their space.
        if (position == 0 || !date.equals(DateUtils.formatDate(getTaskItem(position - 1).F_Time))) {
            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.dateView.setVisibility(View.VISIBLE);
            viewHolder.dateView.setText(String.format("%s", date));
        } else {
            viewHolder.icon.setVisibility(View.INVISIBLE);
            viewHolder.dateView.setVisibility(View.INVISIBLE);
        }

        viewHolder.timeView.setText(time);

        // fromHtml renders both names in the font colour #37a7e9, with plain connecting text
        // between them.
        viewHolder.senderView.setText(Html.fromHtml("<font color='#37a7e9'>" + taskItemStateVo.F_SenderName
                + "</font>发送给<font color='#37a7e9'>" + taskItemStateVo.F_ReceiverName + "</font>的任务"));

        viewHolder.stateView.setText("");

        viewHolder.stateView.setText(taskItemStateVo.F_State);
        // The literal comes first in this check, but the else branch calls equals on F_State, so
        // F_State must be non-null either way. Accepted tasks show F_Process, which then must be
        // non-null too. It is red for the two overdue outcomes, R.color.lv for 完成 and
        // R.color.color_666 for 进行中, and any other value keeps the colour from the row's previous
        // bind.
        if ("已接".equals(taskItemStateVo.F_State)) {

            viewHolder.stateView.setText(taskItemStateVo.F_Process);

            if (taskItemStateVo.F_Process.equals("逾期未完成") || taskItemStateVo.F_Process.equals("逾期完成")) {
                viewHolder.stateView.setTextColor(Color.RED);
            } else if (taskItemStateVo.F_Process.equals("完成")) {
                viewHolder.stateView.setTextColor(context.getResources().getColor(R.color.lv));
            } else if (taskItemStateVo.F_Process.equals("进行中")) {
                viewHolder.stateView.setTextColor(context.getResources().getColor(R.color.color_666));
            }
        } else {
            // For states other than accepted, 批准 uses R.color.lv, 拒绝 uses red and everything else
            // uses R.color.color_666. Each case in this branch therefore sets a colour.
            if (taskItemStateVo.F_State.equals("批准")) {
                viewHolder.stateView.setTextColor(context.getResources().getColor(R.color.lv));
            } else if (taskItemStateVo.F_State.equals("拒绝")) {
                viewHolder.stateView.setTextColor(Color.RED);
            } else {
                viewHolder.stateView.setTextColor(context.getResources().getColor(R.color.color_666));
            }
        }

        return resView;
    }

    /**
     * 设置集合
     * 
     * @param items
     */
    public void setItems(List<TaskItemStateVo> items) {
        // Stores the reference as given, with no empty-list substitution as the constructor does.
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * 添加集合
     * 
     * @param items
     */
    public void addItems(List<TaskItemStateVo> items) {
        // A null list returns without a refresh. Otherwise the items are added in place to the
        // held list.
        if (items == null) {
            return;
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Holds the row's child views, found once when the row is inflated, so rebinding does not call
     * findViewById again.
     */
    private static class TaskItemViewHolder {
        TextView senderView;
        TextView dateView;
        TextView timeView;
        TextView stateView;
        TextView contentView;   // 任务标题
        ImageView icon;
    }
}
