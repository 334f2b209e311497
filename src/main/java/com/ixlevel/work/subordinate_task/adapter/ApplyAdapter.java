/*
 * Feeds a list view with OA applications, binding each one into a recycled row through a view
 * holder. getView uses DateUtils to split the send time into a time and a date, and shows the date
 * header and icon only on the first row of each day. The showDetail flag switches each row between
 * two layouts: a detail layout with days, reason, type and a 销假 status, and a summary layout with
 * content and title. setApplications replaces the list and addApplications appends to it, and both
 * call notifyDataSetChanged so the list view rebinds.
 */
package com.ixlevel.work.subordinate_task.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.work.shenqing.domain.ShenQingVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * OA申请审批适配器
 */
public class ApplyAdapter extends BaseAdapter {

    /**
     * Held by reference, so the list passed in is the one shown and the one addApplications
     * appends to. It is never null, because both the constructor and setApplications swap a null
     * argument for an empty list.
     */
    private List<ShenQingVo> applications;     // 申请集合
    private LayoutInflater inflater;
    private Context context;
    private boolean showDetail = false; // 是否显示详细内容
    /**
     * Maps each position to the date string last bound there. getView compares with the date of
     * the application at position - 1 to decide whether this row starts a new day.
     */
    private HashMap<Integer, String> dates; // 日期集合

    public ApplyAdapter(Context context, List<ShenQingVo> applications) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        if (applications != null) {
            this.applications = applications;
        } else {
            this.applications = new ArrayList<ShenQingVo>();
        }
        dates = new HashMap<Integer, String>();
    }

    public boolean getShowDetail() {
        return showDetail;
    }

    /**
     * getView reads the flag on every bind, but this setter does not call notifyDataSetChanged.
     * Rows already on screen keep their old layout until the list is rebound.
     */
    public void setShowDetail(boolean showDetail) {
        this.showDetail = showDetail;
    }

    @Override
    public int getCount() {
        return applications.size();
    }

    @Override
    public Object getItem(int position) {
        return getApplication(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids change whenever the list is replaced or items are
        // inserted before a row.
        return position;
    }

    public ShenQingVo getApplication(int position) {
        return applications.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ApplyViewHolder viewHolder = null;
        View resView;
        // A null convertView means there is no recycled row, so the layout is inflated and its
        // child views are cached in a holder stored as the tag. Otherwise the holder is reused, so
        // every view below must be set on each bind to overwrite values left from the row's
        // previous item.
        if (convertView == null) {
            viewHolder = new ApplyViewHolder();
            resView = inflater.inflate(R.layout.xsgz_sqsp_item_layout, null);
            viewHolder.icon = (ImageView) resView.findViewById(R.id.imageView1);
            viewHolder.dateView = (TextView) resView.findViewById(R.id.date_tv);
            viewHolder.timeView = (TextView) resView.findViewById(R.id.tv_time);
            viewHolder.deptView = (TextView) resView.findViewById(R.id.tv_dept);
            viewHolder.daysView = (TextView) resView.findViewById(R.id.tv_qjdate);
            viewHolder.contentView = (TextView) resView.findViewById(R.id.tv_msg);
            viewHolder.proposerView = (TextView) resView.findViewById(R.id.tv_name);
            viewHolder.stateView = (TextView) resView.findViewById(R.id.tv_state);
            viewHolder.titleView = (TextView) resView.findViewById(R.id.tv_title);
            resView.setTag(viewHolder);
        } else {
            viewHolder = (ApplyViewHolder) convertView.getTag();
            resView = convertView;
        }

        ShenQingVo shenQingVo = getApplication(position);

        String createTime = shenQingVo.getSendTime();

        String time = DateUtils.formatTime(createTime);
        String date = DateUtils.formatDate(createTime);

        // The date is compared with the previous application's own date, so it does not depend on
        // which rows were bound before.
        dates.put(position, date);
        // Example: if positions 3 and 4 format to the same date, row 4 hides the icon and date
        // with INVISIBLE, which keeps their space so the rows stay aligned. Row 0 always shows
        // them.
        if (position == 0 || !date.equals(DateUtils.formatDate(getApplication(position - 1).getSendTime()))) {
            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.dateView.setVisibility(View.VISIBLE);
            viewHolder.dateView.setText(String.format("%s", date));
        } else {
            viewHolder.icon.setVisibility(View.INVISIBLE);
            viewHolder.dateView.setVisibility(View.INVISIBLE);
        }

        viewHolder.timeView.setText(time);
        viewHolder.proposerView.setText("" + shenQingVo.getProposer());
        String dept = shenQingVo.getDept();
        viewHolder.deptView.setText("" + dept == null ? "" : dept);
        StringBuilder sBuilder = new StringBuilder();
        String gdlcmc = shenQingVo.getGdlcmc();

        // TextUtils.isEmpty treats null and "" alike, so either one shows the 自由流程 label.
        if (TextUtils.isEmpty(gdlcmc)) {
            sBuilder.append("审批流程：自由流程");
        } else {
            sBuilder.append("审批流程：" + gdlcmc);
        }
        // The newline puts the flow line above the type or title line when sBuilder is
        // concatenated into titleView below.
        sBuilder.append('\n');

        // Detail mode shows the days, the reason and the type. Summary mode hides daysView with
        // GONE, so it takes no space, and shows the content and title instead.
        if (showDetail) {
            viewHolder.daysView.setText("申请时间：" + shenQingVo.getDays() + "天");
            viewHolder.contentView.setText("申请内容：" + shenQingVo.getReason());
            viewHolder.daysView.setVisibility(View.VISIBLE);
            viewHolder.titleView.setText(sBuilder + "类型：" + shenQingVo.getType());
        } else {
            viewHolder.contentView.setText("申请内容：" + shenQingVo.getContent());
            viewHolder.daysView.setVisibility(View.GONE);
            viewHolder.titleView.setText(sBuilder + "标题：" + shenQingVo.getTitle());
        }
        viewHolder.titleView.setVisibility(View.VISIBLE);

        String state = shenQingVo.getState();
        viewHolder.stateView.setText(state);

        // equals is called on state, so getState must be non-null. In detail mode, approved rows
        // replace the state text with a label chosen by getDestroyState: 0 gives 未销假 and any other
        // value gives 已销假.
        if (state.equals("批准")) {
            viewHolder.stateView.setTextColor(context.getResources().getColor(R.color.lv));
            if (showDetail) {
                if (shenQingVo.getDestroyState() == 0) {
                    viewHolder.stateView.setText("未销假");
                } else {
                    viewHolder.stateView.setText("已销假");
                }
            }
        } else if (state.equals("拒绝")) {
            viewHolder.stateView.setTextColor(Color.RED);
        } else {
            // Every branch sets a text colour, so a recycled row never keeps the colour of its
            // previous item.
            viewHolder.stateView.setTextColor(context.getResources().getColor(R.color.color_666));
        }
        return resView;
    }

    /**
     * 设置集合
     * 
     * @param applications
     */
    public void setApplications(List<ShenQingVo> applications) {
        // Replacing null with a new empty list lets getCount and addApplications always
        // dereference the field.
        if (applications != null) {
            this.applications = applications;
        } else {
            this.applications = new ArrayList<ShenQingVo>();
        }
        notifyDataSetChanged();
    }

    /**
     * 添加集合
     * 
     * @param applications
     */
    public void addApplications(List<ShenQingVo> applications) {
        // Appends in place to the held list, which may be the caller's own list from the
        // constructor or from setApplications. The argument must be non-null, because addAll
        // throws on null.
        this.applications.addAll(applications);
        notifyDataSetChanged();
    }

    /**
     * Holds the row's child views, found once when the row is inflated, so rebinding does not call
     * findViewById again.
     */
    private static class ApplyViewHolder {
        TextView daysView;      // 申请天数
        TextView deptView;      // 提出申请的部门
        TextView dateView;
        TextView timeView;      // 发出时间
        TextView proposerView;  // 申请人
        TextView stateView;     // 申请状态
        TextView contentView;   // 申请事由
        TextView titleView;
        ImageView icon;
    }

}
