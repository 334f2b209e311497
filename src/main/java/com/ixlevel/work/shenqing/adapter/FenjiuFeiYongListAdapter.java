/*
 * Lists approval requests, each row showing the time, an HTML title, a colored state label and the
 * approval flow name. The proposer's name and department are shown only when showProposer is set.
 * setData replaces the list and addData extends it, and both redraw. When fillProposer is also
 * set, getView first copies the adapter's proposerName and proposerDept into each item. The
 * content and leave-time views of the row layout are hidden on every bind.
 */
package com.ixlevel.work.shenqing.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.shenqing.domain.FenjiuFeiYongListVo;

import java.util.ArrayList;
import java.util.List;

public class FenjiuFeiYongListAdapter extends BaseAdapter {

    private List<FenjiuFeiYongListVo> list;
    private Context context;
    private LayoutInflater inflater;

    /**
     * Written into items only when both showProposer and fillProposer are true.
     */
    private String proposerName;
    private String proposerDept;
    private boolean showProposer=false;
    private boolean fillProposer=false;

    public FenjiuFeiYongListAdapter(Context context,
                                    List<FenjiuFeiYongListVo> list) {
        this.list = list == null ? new ArrayList<FenjiuFeiYongListVo>() : list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    public FenjiuFeiYongListVo getVo(int position) {
        return list.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getVo(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FenjiuFeiYongViewHolder holder;

        if (convertView == null) {
            holder = new FenjiuFeiYongViewHolder();
            convertView = inflater
                    .inflate(R.layout.shen_qing_item_layout, null);

            holder.contentText = (TextView) convertView
                    .findViewById(R.id.content_tv);
            holder.dateText = (TextView) convertView.findViewById(R.id.tv_date);

            holder.leaveTimeText = (TextView) convertView
                    .findViewById(R.id.tv_qingjia_shijian);
            holder.stateText = (TextView) convertView
                    .findViewById(R.id.tv_state);
            holder.titleText = (TextView) convertView
                    .findViewById(R.id.tv_title);

            holder.nameText=(TextView)convertView.findViewById(R.id.tv_name);
            holder.deptText=(TextView)convertView.findViewById(R.id.tv_dept);
            holder.nameView=convertView.findViewById(R.id.name_view);
            holder.flowText=(TextView)convertView.findViewById(R.id.tv_splc);
            convertView.setTag(holder);
        } else {
            holder = (FenjiuFeiYongViewHolder) convertView.getTag();
        }

        FenjiuFeiYongListVo vo = getVo(position);
        holder.contentText.setVisibility(View.GONE);
        holder.dateText.setText("" + vo.getTime());
        String state = vo.getState();

        String sta = "";
        // state must not be null, since equals is called on it; underway, passed and rejected each
        // map to a label and a color, and any other value shows an empty label.
        if (state.equals("underway")) {
            sta = "处理中";
            holder.stateText.setTextColor(context.getResources().getColor(
                    R.color.color_999));
        } else if (state.equals("passed")) {
            sta = "通过";
            holder.stateText.setTextColor(context.getResources().getColor(
                    R.color.lv));
        } else if (state.equals("rejected")) {
            sta = "拒绝";
            holder.stateText.setTextColor(context.getResources().getColor(
                    R.color.red));
        }
        holder.stateText.setText("" + sta);
        // The title is parsed as HTML, so tags in it become styling rather than literal text.
        holder.titleText.setText(Html.fromHtml(vo.getTitle()));
        holder.leaveTimeText.setVisibility(View.GONE);
        if(showProposer) {
            holder.nameText.setVisibility(View.VISIBLE);
            holder.deptText.setVisibility(View.VISIBLE);
            holder.nameView.setVisibility(View.VISIBLE);
            // This overwrites the item's own proposer fields, so the change stays in the list
            // after the row scrolls away.
            if(fillProposer){
                vo.setProposerDept(proposerDept);
                vo.setProposerName(proposerName);
            }
            holder.nameText.setText("" + vo.getProposerName());
            // An empty department is written as "" so a recycled row does not keep the previous
            // item's department.
            if(!TextUtils.isEmpty(vo.getProposerDept())) {
                holder.deptText.setText("" + vo.getProposerDept());
            }else {
                holder.deptText.setText("");
            }
        }else {
            holder.nameText.setVisibility(View.GONE);
            holder.deptText.setVisibility(View.GONE);
            holder.nameView.setVisibility(View.GONE);
        }
        String lclx = vo.getLclx();
        String lc = "";
        // A non-empty lclx other than 自由流程 shows the fixed flow name from gdlcmc; an empty lclx,
        // or 自由流程 itself, shows 自由流程, giving "审批流程：自由流程".
        if (!TextUtils.isEmpty(lclx) && !lclx.equals("自由流程")) {
            lc = vo.getGdlcmc();
        } else {
            lc = "自由流程";
        }
        holder.flowText.setText("审批流程："+lc);
        return convertView;
    }

    public void setData(List<FenjiuFeiYongListVo> list) {
        // Replaces the backing list and redraws; null becomes an empty list.
        this.list = list == null ? new ArrayList<FenjiuFeiYongListVo>() : list;
        notifyDataSetChanged();
    }

    public void addData(List<FenjiuFeiYongListVo> list) {
        // Appends to the current backing list, which may be the caller's own list object; the
        // argument must not be null, or addAll throws.
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    private static class FenjiuFeiYongViewHolder {
        public TextView contentText;
        public TextView dateText;
        public TextView leaveTimeText;
        public TextView stateText;
        public TextView titleText;
        TextView nameText;
        TextView deptText;
        TextView flowText;
        View nameView;
    }
}
