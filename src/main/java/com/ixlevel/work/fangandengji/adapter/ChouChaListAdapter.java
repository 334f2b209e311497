/*
 * Feeds a ListView with spot-check plan rows from a list of ChouChaListVo, reusing row views
 * through a ChouChaItemHolder stored in each view's tag. setItems swaps the list and addItems
 * appends, each followed by notifyDataSetChanged; getView binds date, plan name, agent, person in
 * charge and plan number as plain text, and the status as HTML so its value can be colored.
 */
package com.ixlevel.work.fangandengji.adapter;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.fangandengji.domain.ChouChaListVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 抽查列表
 */

public class ChouChaListAdapter extends BaseAdapter {
    private List<ChouChaListVo> items;
    private Context context;
    private LayoutInflater inflater;

    /**
     * Null becomes an empty ArrayList; otherwise the caller's list is stored, not copied, so
     * addItems changes it.
     */
    public ChouChaListAdapter(Context context, List<ChouChaListVo> items) {
        if (items == null) {
            items = new ArrayList<>();
        }
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void addItems(List<ChouChaListVo> datas) {
        if (datas == null || datas.isEmpty()) {
            return;
        }
        items.addAll(datas);
        notifyDataSetChanged();
    }

    public void setItems(List<ChouChaListVo> items) {
        if (items == null) {
            items = new ArrayList<>();
        }
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public ChouChaListVo getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflating with a null parent means the row root's layout_ attributes from XML are not
     * applied against the ListView.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChouChaItemHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.du_dao_chou_cha_item_layout, null);
            holder = new ChouChaItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChouChaItemHolder) convertView.getTag();
        }

        ChouChaListVo item = getItemAt(position);

        holder.getDate().setText(item.getLrsj());

        holder.getPlanName().setText(item.getFamc());
        holder.getAgent().setText("经销商：" + item.getJxsmc());
        holder.getCharge().setText("项目负责人：" + item.getXmfzr());
        holder.getPlanNo().setText("方案号：" + item.getFah());
        // A status of exactly 驳回 is drawn in red (#CD0000); any other value, including null, which
        // String.format writes as the text null, is drawn in gray (#666666). The 状态： label keeps
        // the default text color.
        String stateShow = item.getStateShow();
        if ("驳回".equals(stateShow)) {
            holder.getStatus().setText(toHtml(String.format("状态：<font color='#CD0000'>%s</font>", stateShow)));
        } else {
            holder.getStatus().setText(toHtml(String.format("状态：<font color='#666666'>%s</font>", stateShow)));
        }

        return convertView;
    }


    /**
     * Parses the font-tag markup built in getView into a styled CharSequence, using the
     * flag-taking overload from API 24 (N) upward and the one-argument form below it.
     */
    public CharSequence toHtml(String content) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(content);
        }
    }
}
