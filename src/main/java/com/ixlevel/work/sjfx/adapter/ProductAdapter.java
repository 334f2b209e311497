/*
 * Fills rows of sjfx_pro_jxhl_item_layout with ranked products. Each row has a rank starting at 1,
 * description, name, spec/unit and one number chosen by mode, and the top icon appears only on the
 * first row. It uses the same layout as the customer adapter but fills the description and spec
 * views instead of hiding them. The list given to the constructor is the only data source, and no
 * method replaces it.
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
import com.ixlevel.work.sjfx.domain.DataAnalysisProductVo;

import java.util.ArrayList;
import java.util.List;

public class ProductAdapter extends BaseAdapter {

    /**
     * Any value other than 0 or 1 leaves the number view as a recycled row had it. setMode does
     * not notify, so the caller must.
     */
    private int mode = 0;// 0库存 1动销

    private List<DataAnalysisProductVo> list;
    private LayoutInflater inflater;
    private Context context;

    public ProductAdapter(Context context, List<DataAnalysisProductVo> list) {
        super();
        // A null list becomes an empty one, so getCount returns 0.
        this.list = list == null ? new ArrayList<DataAnalysisProductVo>() : list;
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

    public DataAnalysisProductVo getDataItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ProductViewHolder();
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
            viewHolder = (ProductViewHolder) convertView.getTag();
        }
        DataAnalysisProductVo pro = getDataItem(position);
        // Set both ways because a recycled first row would otherwise carry its icon elsewhere.
        if (position == 0) {
            viewHolder.iconView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iconView.setVisibility(View.GONE);
        }
        viewHolder.indexView.setText((position + 1) + "");
        viewHolder.descriptionView.setText(pro.getDescription() + "");
        viewHolder.nameView.setText(pro.getProductName() + "");
        // For example, spec 500 and unit ml give 500/ml. A null part prints as the text null.
        viewHolder.specView.setText(pro.getSpec() + "/" + pro.getUnit());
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
        return convertView;
    }

    private static class ProductViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView specView;
        TextView descriptionView;
        TextView indexView;
        TextView stocksView;
    }

}
