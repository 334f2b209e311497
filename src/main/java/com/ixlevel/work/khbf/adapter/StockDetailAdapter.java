/*
 * Shows read-only stock rows with the same row layout and ProductItemHolder as the removable
 * product list. Each row gets name, spec, description and the jhl value, while price, total and
 * the select icon are hidden. The list is set in the constructor and no method here changes it.
 */
package com.ixlevel.work.khbf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.khbf.domain.StockDetailVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 库存详情 Adapter
 *
 */

public class StockDetailAdapter extends BaseAdapter {
    List<StockDetailVo> stocks;
    Context context;
    LayoutInflater inflater;

    public StockDetailAdapter(List<StockDetailVo> stocks, Context context) {
        // A null list becomes empty so getCount returns 0 instead of throwing.
        this.stocks = stocks == null? new ArrayList<StockDetailVo>() : stocks;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return this.stocks.size();
    }

    public StockDetailVo getStock(int position) {
        return this.stocks.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getStock(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductItemHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.khbf_stock_item_layout, null);
            holder = new ProductItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ProductItemHolder) convertView.getTag();
        }


        StockDetailVo stock = getStock(position);

        holder.getPidText().setText("" + stock.getProductName());
        holder.getSpecText().setText("规格：" + stock.getSpec());
        holder.getDescText().setText("描述：" + stock.getDescription());
        // The "" prefix turns the value, or null, into text for the view.
        holder.getJhlText().setText("" + stock.getJhl());
        holder.getPriceText().setVisibility(View.GONE);
        holder.getTotalText().setVisibility(View.GONE);
        holder.getTotalLabel().setVisibility(View.GONE);
        // INVISIBLE keeps the icon's space in the layout, unlike the GONE used for the price and
        // total views.
        holder.getSelectIcon().setVisibility(View.INVISIBLE);
        return convertView;
    }
}
