/*
 * Fills rows of sjfx_pro_jxhl_item_layout with customer entries. Each row shows the name, a rank
 * starting at 1 and one number chosen by mode, and the top icon appears only on the first row.
 * setData replaces the list and appendData extends it, and both notify the list view. setMode does
 * not notify. The layout's description and spec views are hidden on every row.
 */
package com.ixlevel.work.sjfx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.sjfx.domain.DataAnalysisDpKhJxhlServerDataVo.DanPingKeHuJinXiaoLiangVo;

import java.util.ArrayList;
import java.util.List;

public class DanPingKeHuJinXiaoLiangAdapter extends BaseAdapter {

    /**
     * With 0 the number view shows getStocks and with 1 it shows getSales. Any other value leaves
     * the number view untouched, so a recycled row keeps its previous text. After changing the
     * mode, call notifyDataSetChanged so that visible rows update.
     */
    private int mode = 0;

    private List<DanPingKeHuJinXiaoLiangVo> list;
    private LayoutInflater inflater;
    private Context context;

    public DanPingKeHuJinXiaoLiangAdapter(Context context,
                                          List<DanPingKeHuJinXiaoLiangVo> list) {
        super();
        // A null list becomes an empty one, so getCount returns 0 instead of throwing. A non-null
        // list is kept by reference, not copied.
        this.list = list == null ? new ArrayList<DanPingKeHuJinXiaoLiangVo>()
                : list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return getDataItem(position);
    }

    public DanPingKeHuJinXiaoLiangVo getDataItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DanPingViewHolder viewHolder = null;
        // The views are looked up only when a row is first inflated. The holder is stored in the
        // tag so that recycled rows skip findViewById.
        if (convertView == null) {
            viewHolder = new DanPingViewHolder();
            convertView = inflater.inflate(
                    R.layout.sjfx_pro_jxhl_item_layout, null);
            viewHolder.iconView = (ImageView) convertView
                    .findViewById(R.id.iv_top);
            viewHolder.descriptionView = (TextView) convertView
                    .findViewById(R.id.tv_description);
            viewHolder.indexView = (TextView) convertView
                    .findViewById(R.id.tv_index);
            viewHolder.nameView = (TextView) convertView
                    .findViewById(R.id.tv_name);
            viewHolder.specView = (TextView) convertView
                    .findViewById(R.id.tv_spec);
            viewHolder.stocksView = (TextView) convertView
                    .findViewById(R.id.tv_stocks);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DanPingViewHolder) convertView.getTag();
        }
        DanPingKeHuJinXiaoLiangVo pro = getDataItem(position);
        // Appending "" turns a null name into the text null instead of throwing.
        viewHolder.nameView.setText(pro.getCusName() + "");
        switch (mode) {
            case 0:
                viewHolder.stocksView.setText(pro.getStocks() + "");
                break;
            case 1:
                viewHolder.stocksView.setText(pro.getSales() + "");
                break;
            default:
                break;
        }
        // Position 0 is shown as 1, so the rank starts at one.
        viewHolder.indexView.setText((position + 1) + "");
        // These are hidden on every bind, so a recycled row never shows them.
        viewHolder.descriptionView.setVisibility(View.GONE);
        viewHolder.specView.setVisibility(View.GONE);
        // Visibility is set both ways because a recycled first row would otherwise keep its icon
        // at another position.
        if (position == 0) {
            viewHolder.iconView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iconView.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void setData(List<DanPingKeHuJinXiaoLiangVo> list) {
        this.list = list == null ? new ArrayList<DanPingKeHuJinXiaoLiangVo>()
                : list;
        notifyDataSetChanged();
    }

    /**
     * A null argument adds nothing. Rows are added to the list currently held, which may be the
     * caller's own list from the constructor or setData, so that list grows too.
     */
    public void appendData(List<DanPingKeHuJinXiaoLiangVo> list) {
        list = list == null ? new ArrayList<DanPingKeHuJinXiaoLiangVo>() : list;
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    private static class DanPingViewHolder {
        private ImageView iconView;
        private TextView nameView;
        private TextView specView;
        private TextView descriptionView;
        private TextView indexView;
        private TextView stocksView;
    }

}
