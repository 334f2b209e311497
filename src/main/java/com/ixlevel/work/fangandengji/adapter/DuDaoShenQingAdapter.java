/*
 * Shows DuDaoShenQingVo records in a list view, with a holder kept in each row's tag for reuse.
 * getView writes the labelled fields and shows the state text as received. It colours that text by
 * matching either Chinese words or English codes. setItems replaces the held list and appendItems
 * extends it, and each is followed by a refresh.
 */
package com.ixlevel.work.fangandengji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.fangandengji.domain.DuDaoShenQingVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 督导方案登记申请适配器
 *
 */
public class DuDaoShenQingAdapter extends BaseAdapter {

    /**
     * Used only to read the state colours from resources.
     */
    private Context context;

    private List<DuDaoShenQingVo> items;

    private LayoutInflater inflater;

    public DuDaoShenQingAdapter(Context context, List<DuDaoShenQingVo> items) {
        this.context = context;
        // Null becomes an empty list so getCount returns 0; otherwise the caller's list is held by
        // reference.
        this.items = items == null ? new ArrayList<DuDaoShenQingVo>() : items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getVo(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DuDaoShenQingHolder holder;
        // The holder is built once per inflated row and stored as the tag, then read back for
        // recycled rows.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.dudao_shenqing_item_layout, null);
            holder = new DuDaoShenQingHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DuDaoShenQingHolder) convertView.getTag();
        }
        DuDaoShenQingVo shenQingVo = getVo(position);
        holder.planName.setText("方案名：" + shenQingVo.getFamc());
        holder.date.setText(shenQingVo.getFadjsj());
        holder.distributor.setText("经销商：" + shenQingVo.getJxsmc());
        holder.planType.setText("方案类型：" + getTypeName(shenQingVo.getFalx()));
        holder.productType.setText("陈列类型：" + shenQingVo.getCllxName());
        holder.time.setText("陈列时间：" + shenQingVo.getHdsjShow());
        holder.city.setText("城市：" + shenQingVo.getCityName());
        holder.flow.setText("审批流程：" + shenQingVo.getGdlcmc());

        String state = shenQingVo.getState();
        // The state is shown as received, so a code such as untreated appears untranslated while
        // only its colour is mapped below.
        holder.state.setText("" + state);
        if (("批准".equals(state)) || ("passed".equals(state))) {
            // 批准/passed 为绿色，未处理/处理中/untreated 为灰色，其余为红色
            holder.state.setTextColor(context.getResources().getColor(R.color.lv));
        } else if ("未处理".equals(state) || ("untreated".equals(state)) || ("处理中".equals(state))) {
            holder.state.setTextColor(context.getResources().getColor(R.color.color_999));
        } else {
            holder.state.setTextColor(context.getResources().getColor(R.color.red));
        }

        // The display-type label is set above but hidden on every row.
        holder.productType.setVisibility(View.GONE);
        return convertView;
    }

    /**
     * 获取方案类型名称
     */
    private String getTypeName(String falx) {
        // An unknown or missing code leaves the name empty, so the label reads only 方案类型：.
        String name = "";
        if (falx == null) {
            return name;
        }
        // Example: gpjcl maps to 光瓶酒陈列; any code outside the four cases keeps the empty default.
        switch (falx) {
            case "adcl":
                name = "按店陈列";
                break;
            case "hzjzgcl":
                name = "盒装酒专柜陈列";
                break;
            case "gpjcl":
                name = "光瓶酒陈列";
                break;
            case "hzjcl":
                name = "盒装酒陈列";
                break;
        }
        return name;
    }

    public void setItems(List<DuDaoShenQingVo> items) {
        this.items = items == null ? new ArrayList<DuDaoShenQingVo>() : items;
        notifyDataSetChanged();
    }

    /**
     * Returns without a refresh on null or empty input; otherwise adds the records to the held
     * list and refreshes.
     */
    public void appendItems(List<DuDaoShenQingVo> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to getCount() minus 1.
     */
    public DuDaoShenQingVo getVo(int position) {
        return items.get(position);
    }

    /**
     * Row view cache whose fields are looked up once from the row root; unlike the approval row
     * holder, it has no avatar, name or department fields.
     */
    public class DuDaoShenQingHolder {
        public final View root;
        public final TextView planName;
        public final TextView distributor;
        public final TextView planType;
        public final TextView productType;
        public final TextView flow;
        public final TextView time;
        public final TextView city;
        public final TextView state;
        public final TextView date;

        public DuDaoShenQingHolder(View root) {
            planName = (TextView) root.findViewById(R.id.tv_fnmc);
            date = (TextView) root.findViewById(R.id.tv_date);
            distributor = (TextView) root.findViewById(R.id.tv_jxsmc);
            planType = (TextView) root.findViewById(R.id.tv_falx);
            productType = (TextView) root.findViewById(R.id.tv_cllxName);
            flow = (TextView) root.findViewById(R.id.tv_splc);
            time = (TextView) root.findViewById(R.id.tv_hdsjShow);
            city = (TextView) root.findViewById(R.id.tv_address);
            state = (TextView) root.findViewById(R.id.tv_state);
            this.root = root;
        }
    }
}
