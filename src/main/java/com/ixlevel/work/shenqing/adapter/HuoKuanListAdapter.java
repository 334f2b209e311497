/*
 * Binds a list of HuoKuanServerDataVo.HuoKuanListVo entries to list rows for a BaseAdapter-backed
 * list. getView reuses a row through the view holder stored in the row's tag. It then fills the
 * title and the remark as HTML, maps the state code to a Chinese label and a text color,
 * optionally shows the proposer's name and department, and shows the approval-flow label. setItems
 * replaces the backing list and addItems appends to it, and both trigger a redraw.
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
import com.ixlevel.work.shenqing.domain.HuoKuanServerDataVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请 付款
 *
 */
public class HuoKuanListAdapter extends BaseAdapter {

    private Context context;
    private List<HuoKuanServerDataVo.HuoKuanListVo> items;
    private LayoutInflater inflater;

    /**
     * Starts false. getView reads it to decide whether the name, department and name container are
     * visible or GONE.
     */
    private boolean showProposer = false;

    private String defaultProposerName;

    private String defaultProposerDept;
    /**
     * Takes effect only while showProposer is true. getView then writes the two default values
     * into the item object itself, so the change stays in the backing list and is not limited to
     * the display.
     */
    private boolean overrideProposer = false;

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public HuoKuanListAdapter(Context context, List<HuoKuanServerDataVo.HuoKuanListVo> items) {

        // A null list becomes an empty list, so getCount, getItemAt and addItems never dereference
        // null.
        this.items = items == null ? new ArrayList<HuoKuanServerDataVo.HuoKuanListVo>() : items;

        this.context = context;

        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public HuoKuanServerDataVo.HuoKuanListVo getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        HuoKuanViewHolder h = null;

        // A new row and holder are built only when there is nothing to recycle or the recycled row
        // carries no tag; otherwise the stored holder is reused and every field below is
        // overwritten.
        if (convertView == null || convertView.getTag() == null) {

            h = new HuoKuanViewHolder();

            convertView = inflater.inflate(R.layout.shen_qing_item_layout, null);

            h.content = (TextView) convertView.findViewById(R.id.content_tv);
            h.date = (TextView) convertView
                    .findViewById(R.id.tv_date);
            h.leaveTime = (TextView) convertView.findViewById(R.id.tv_qingjia_shijian);
            h.state = (TextView) convertView
                    .findViewById(R.id.tv_state);
            h.title = (TextView) convertView
                    .findViewById(R.id.tv_title);
            h.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            h.deptText = (TextView) convertView.findViewById(R.id.tv_dept);
            h.nameView = convertView.findViewById(R.id.name_view);
            h.flowText = (TextView) convertView.findViewById(R.id.tv_splc);

            convertView.setTag(h);
        } else {
            h = (HuoKuanViewHolder) convertView.getTag();
        }

        HuoKuanServerDataVo.HuoKuanListVo shenQingVo = getItemAt(position);

        h.title.setText(Html.fromHtml(shenQingVo.title));
        // Concatenating with "" turns a null time into the text "null" instead of throwing.
        h.date.setText("" + shenQingVo.time);
        h.content.setText(Html.fromHtml("内容：" + shenQingVo.remark));

        // The leave-time field in the shared row layout is always hidden for this list.
        h.leaveTime.setVisibility(View.GONE);

        String state = shenQingVo.state;

        // Only the three known codes get a label and a color; any other value, including null, is
        // shown unchanged as its raw text.
        if ("underway".equals(state)) {
            state = "处理中";
            h.state.setTextColor(context.getResources().getColor(R.color.color_999));
        } else if ("passed".equals(state)) {
            state = "通过";
            h.state.setTextColor(context.getResources().getColor(R.color.lv));
        } else if ("rejected".equals(state)) {
            state = "拒绝";
            h.state.setTextColor(context.getResources().getColor(R.color.red));
        }

        h.state.setText("" + state);

        if (showProposer) {
            h.nameText.setVisibility(View.VISIBLE);
            h.deptText.setVisibility(View.VISIBLE);
            h.nameView.setVisibility(View.VISIBLE);

            // The defaults are assigned before the texts are set, so the row shows the defaults
            // rather than the server values.
            if (overrideProposer) {
                shenQingVo.proposerDept = defaultProposerDept;
                shenQingVo.proposerName = defaultProposerName;
            }

            h.nameText.setText("" + shenQingVo.proposerName);
            // The department is cleared explicitly when it is empty, so a recycled row does not
            // keep the previous item's department.
            if (!TextUtils.isEmpty(shenQingVo.proposerDept)) {
                h.deptText.setText("" + shenQingVo.proposerDept);
            } else {
                h.deptText.setText("");
            }

        } else {
            h.nameText.setVisibility(View.GONE);
            h.deptText.setVisibility(View.GONE);
            h.nameView.setVisibility(View.GONE);
        }

        String lclx = shenQingVo.getLclx();

        String content = null;
        // An empty flow type or "自由流程" shows the free-flow label; any other type shows the
        // fixed-flow name from getGdlcmc.
        if (TextUtils.isEmpty(lclx) || lclx.equals("自由流程"))
            content = "自由流程";
        else
            content = shenQingVo.getGdlcmc();

        h.flowText.setText("审批流程：" + content);

        return convertView;
    }

    public void setItems(List<HuoKuanServerDataVo.HuoKuanListVo> items) {

        this.items = items == null ? new ArrayList<HuoKuanServerDataVo.HuoKuanListVo>() : items;

        notifyDataSetChanged();
    }

    /**
     * A null argument is ignored. Items are added into the same list object given to the
     * constructor or setItems, so the caller's list grows as well.
     */
    public void addItems(List<HuoKuanServerDataVo.HuoKuanListVo> items) {

        if (items == null)
            return;

        this.items.addAll(items);

        notifyDataSetChanged();

    }

    /**
     * Caches the row's views so a recycled row skips the findViewById lookups.
     */
    private static class HuoKuanViewHolder {

        public TextView content;
        public TextView date;
        public TextView leaveTime;
        public TextView state;
        public TextView title;

        TextView nameText;
        TextView deptText;
        View nameView;

        TextView flowText;
    }

}
