/*
 * Binds a list of offline task records to list rows and keeps two maps keyed by task _id: upload
 * percentages and the tasks ticked in multi-select mode. Callers push progress through
 * updateProgress, which also drops a task from the list once it reaches 100, and flip selection
 * through toggleSelect, selectAll or setSelectMode. getView reads both maps on every bind. It
 * calls getTypeStr before getContent because the former fills in the content that the latter
 * returns.
 */
package com.ixlevel.work.offtask.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.service.CoreService;
import com.ixlevel.work.offtask.domain.OffTaskVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 任务适配器
 */
public class OffTaskAdapter extends BaseAdapter {
    private Context context;
    private List<OffTaskVo> items;
    private int selectedPosition = -1;
    private CoreService coreService;
    private LayoutInflater inflater;
    /**
     * Percent per task _id. getUploadProgress hands out this same map, so outside writes show up
     * on the next bind.
     */
    private HashMap<Long, Integer> uploadProgress = new HashMap<Long, Integer>();
    /**
     * Keyed by _id rather than position, so removing rows by position does not shift which tasks
     * count as selected.
     */
    private HashMap<Long, OffTaskVo> selectedItems = new HashMap<Long, OffTaskVo>();
    private boolean selectMode = false;

    public OffTaskAdapter(Context context, List<OffTaskVo> items,
                          CoreService coreService) {
        super();
        this.context = context;
        this.coreService = coreService;
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        this.items = items == null ? new ArrayList<OffTaskVo>() : items;
        inflater = LayoutInflater.from(context);
    }

    public HashMap<Long, Integer> getUploadProgress() {
        return uploadProgress;
    }

    /**
     * Entering or leaving select mode always empties the selection; no redraw is requested here,
     * so icons change on the next bind.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        this.selectedItems.clear();
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    /** 全选 */
    public void selectAll() {
        // Ids that appear more than once collapse to one entry, so the map size is the number of
        // distinct ids.
        for (OffTaskVo item : items) {
            selectedItems.put(item.get_id(), item);
        }
        notifyDataSetChanged();
    }

    public HashMap<Long, OffTaskVo> getSelectedItems() {
        return selectedItems;
    }

    /**
     * The position must be within 0..getCount()-1 or items.get throws; the task's presence in the
     * map is then flipped by id.
     */
    public void toggleSelect(int position) {
        OffTaskVo offTask = getOffTask(position);
        if (selectedItems.containsKey(offTask.get_id())) {
            selectedItems.remove(offTask.get_id());
        } else {
            selectedItems.put(offTask.get_id(), offTask);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public OffTaskVo getOffTask(int index) {
        return items.get(index);
    }

    @Override
    public Object getItem(int index) {
        return getOffTask(index);
    }

    /**
     * Returns the row position, not the task _id.
     */
    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int index, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled view is reused only if it carries a holder tag; otherwise a fresh row is
        // inflated and its views are looked up once.
        if (view != null && view.getTag() != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.off_task_item_layout, null);
            holder.titleView = (TextView) view.findViewById(R.id.tv_title);
            holder.contentView = (TextView) view
                    .findViewById(xin.lsxjh.baselibrary.R.id.tv_content);
            holder.imgCountView = (TextView) view
                    .findViewById(R.id.tv_img_count);
            holder.fileCountView = (TextView) view
                    .findViewById(R.id.tv_file_count);
            holder.statusView = (TextView) view.findViewById(R.id.tv_status);
            holder.expandView = (ImageView) view.findViewById(R.id.iv_expand);
            holder.progressBar = (ProgressBar) view
                    .findViewById(R.id.pb_progress);
            holder.sendButton = (Button) view.findViewById(R.id.btn_send);
            holder.deleteButton = (Button) view.findViewById(R.id.btn_delete);
            holder.actionBar = (LinearLayout) view
                    .findViewById(R.id.ll_action_bar);
            holder.selectIcon = (ImageView) view.findViewById(R.id.iv_off_select);
            view.setTag(holder);
        }
        // 离线任务
        OffTaskVo offTask = getOffTask(index);
        String typeStr = offTask.getTypeStr();
        holder.titleView.setText("上传类型：" + typeStr);
        holder.contentView.setText("内容：" + offTask.getContent());
        holder.imgCountView.setText("图片数量：" + offTask.getImageVos().size());
        holder.fileCountView.setText("文件数量：" + offTask.getFiles().size());
        // Every bind sets the row from this task's stored progress, or zero progress and the
        // waiting status, so a recycled row never shows another task's state.
        Integer progress = uploadProgress.get(offTask.get_id());
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.progressBar.setProgress(progress == null ? 0 : progress);
        holder.statusView.setText(progress == null ? "等待" : progress + "%");

        // 任务类型
        if (offTask.getType() == 4) {// 如果是客户拜访的话，判断出库单号是否重复
            if (offTask.getDataMap().containsKey("requestFail")) {
                String fail_code = offTask.getDataMap().get("requestFail");
                if ("fail_ckdh_repeat".equals(fail_code)) {// 出库单号重复
                    holder.contentView.setText("出库单号重复，请重新拜访！");
                    holder.contentView.setTextColor(Color.RED);
                    Resources res = context.getResources();
                    Drawable drawable = res.getDrawable(R.drawable.em_msg_state_fail_resend);
                    // setCompoundDrawables draws nothing without bounds, so they are set to the
                    // drawable's minimum size.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.contentView.setCompoundDrawables(drawable, null, null, null);
                } else {
                    holder.contentView.setTextColor(ContextCompat.getColor(context, R.color.color_666));
                    holder.contentView.setCompoundDrawables(null, null, null, null);
                }
            } else {
                holder.contentView.setTextColor(ContextCompat.getColor(context, R.color.color_666));
                holder.contentView.setCompoundDrawables(null, null, null, null);
            }
        } else {
            holder.contentView.setTextColor(ContextCompat.getColor(context, R.color.color_666));
            holder.contentView.setCompoundDrawables(null, null, null, null);
        }

        // 如果显示多选icon
        if (selectMode == true) {
            holder.selectIcon.setVisibility(View.VISIBLE);
            if (selectedItems.containsKey(offTask.get_id())) {
                holder.selectIcon.setImageResource(R.drawable.off_task_select_an);
            } else {
                holder.selectIcon.setImageResource(R.drawable.off_task_select_icon);
            }
        } else {
            holder.selectIcon.setVisibility(View.GONE);
        }
        return view;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    /**
     * Only the list shrinks; selection and progress maps keep their entries for the removed task.
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Progress is narrowed to int. At exactly 100 the first task with this id leaves the list
     * while its map entry stays: with ids [3, 7], updateProgress(7, 100) leaves the list [3] and
     * the map {7=100}.
     */
    public void updateProgress(long taskId, long progress) {
        this.uploadProgress.put(taskId, (int) progress);
        if (progress == 100) {
            for (int i = 0; i < items.size();i++ )
                if(items.get(i).get_id() == taskId){
                    items.remove(i);
                    break;
                }
        }
        notifyDataSetChanged();
    }

    /**
     * A null argument keeps the current list but still triggers a redraw; a non-null list is used
     * as is, not copied.
     */
    public void setItems(List<OffTaskVo> items) {
        if (items != null) {
            this.items = items;
        }
        notifyDataSetChanged();
    }

    public static class ViewHolder {
        public TextView titleView;
        public TextView contentView;
        public TextView imgCountView;
        public TextView fileCountView;
        public ProgressBar progressBar;
        public TextView statusView;
        public ImageView expandView;
        public Button sendButton;
        public Button deleteButton;
        public LinearLayout actionBar;
        public ImageView selectIcon;
    }
}
