/*
 * Lists the products already chosen, showing each one's name, its quantity in red through
 * Html.fromHtml, and its spec, with the price hidden. Unless selectHidden is set, tapping a row's
 * icon removes that entry from the backing list, refreshes the view and calls removeJpId on the
 * hosting activity. For that, the context must be a JpFanLiAddActivity.
 */
package com.ixlevel.work.khda.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.khbf.domain.KHBFjpVo;
import com.ixlevel.work.khda.JpFanLiAddActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选产品列表Adapter
 *
 *
 */
public class ProductListAdapter extends BaseAdapter {
    private Context context;
    private List<KHBFjpVo> items;
    private LayoutInflater inflater;
    /**
     * Should be set before rows are bound; when true, the icon is hidden and no remove listener is
     * attached during binding.
     */
    private boolean selectHidden = false;

    public ProductListAdapter(Context context, List<KHBFjpVo> items) {
        super();
        if (items == null) {
            items = new ArrayList<KHBFjpVo>();
        }
        // 必须赋值加载项数据
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setSelectHidden(boolean selectHidden) {
        this.selectHidden = selectHidden;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public KHBFjpVo getItemAt(int position) {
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ProductListHolder holder;
        if (convertView == null) {
            holder = new ProductListHolder();
            convertView = inflater.inflate(R.layout.khbf_jpsb_select_item_pro_layout, null);
            holder.selectedIcon = (ImageView) convertView.findViewById(R.id.iv_sale_selected);
            holder.pidTv = (TextView) convertView.findViewById(R.id.tv_pid);
            holder.pnameTv = (TextView) convertView.findViewById(R.id.tv_pname);
            holder.pspecTv = (TextView) convertView.findViewById(R.id.tv_pspec);
            holder.ppriceTv = (TextView) convertView.findViewById(R.id.tv_pprice);
            holder.pdescriptionTv = (TextView) convertView.findViewById(R.id.tv_pdescription);
            convertView.setTag(holder);
        } else {
            holder = (ProductListHolder) convertView.getTag();
        }
        final KHBFjpVo item = getItemAt(position);
        holder.pidTv.setText(item.getJpName());
        holder.ppriceTv.setVisibility(View.GONE);

        // The quantity is wrapped in a red font tag; for example, a hdnr of 5 renders as "数量：5"
        // with the 5 in red.
        String data = "数量：<font color=\"red\">" + item.getHdnr() + "</font>";
        holder.pdescriptionTv.setText(Html.fromHtml(data));


        // An empty or null spec leaves just the "规格:" label rather than appending "null".
        if (TextUtils.isEmpty(item.getSpec())) {
            holder.pspecTv.setText("规格:");
        } else {
            holder.pspecTv.setText("规格:" + item.getSpec());
        }

        // 判断选择框的显示隐藏
        if (selectHidden) {
            holder.selectedIcon.setVisibility(View.INVISIBLE);
        } else {
            holder.selectedIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Removes by the position captured when the row was bound, refreshes the view,
                    // then tells the host the removed jpId.
                    items.remove(position);
                    notifyDataSetChanged();
                    ((JpFanLiAddActivity) context).removeJpId(item.getJpId());
                }
            });
        }

        return convertView;
    }

    private static class ProductListHolder {
        ImageView selectedIcon;
        TextView pidTv;
        TextView pnameTv;
        TextView pspecTv;
        TextView pdescriptionTv;
        TextView ppriceTv;
    }

}
