/*
 * Lists chosen products, each row with an icon that removes that product when tapped. Rows are
 * added with addProduct; a tap first tells the optional listener the product id and position, then
 * removes the item by index and redraws. The list is held by reference, so adds and removes also
 * change any list the caller passed in.
 */
package com.ixlevel.work.khbf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.sale.domain.ProductVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 可移除的 product 的 Adapter
 *
 */

public class RemovableProductAdapter extends BaseAdapter {
    private List<ProductVo> products;

    private Context context;
    private LayoutInflater inflater;
    /**
     * May be null; each use checks for null before calling it.
     */
    OnRemoveListener listener;

    @Override
    public Object getItem(int position) {
        return getProduct(position);
    }

    public RemovableProductAdapter(Context context, List<ProductVo> products) {
        // A null list becomes empty so getCount and addProduct work from the start.
        if (products == null)
            products = new ArrayList<ProductVo>();
        this.context = context;
        this.products = products;
        this.inflater = LayoutInflater.from(context);
    }

    public void setListener(OnRemoveListener listener) {
        this.listener = listener;
    }

    public void addProduct(ProductVo product) {
        if (this.products == null) {
            this.products = new ArrayList<ProductVo>();
        }
        this.products.add(product);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.products.size();
    }

    public ProductVo getProduct(int position) {
        return this.products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ProductItemHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.khbf_stock_item_layout, null);
            holder = new ProductItemHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (ProductItemHolder) convertView.getTag();
        }

        final ProductVo product = getProduct(position);
        // The "" prefix turns a null name into the text "null" rather than passing null.
        holder.getPidText().setText("" + product.getProductName());
        holder.getSpecText().setText("规格：" + product.getSpec());
        holder.getDescText().setText("描述：" + product.getDescription());
        // Price and total are hidden because this layout is shared with other product rows.
        holder.getPriceText().setVisibility(View.GONE);
        holder.getTotalText().setVisibility(View.GONE);
        holder.getTotalLabel().setVisibility(View.GONE);

        holder.getJhlText().setText("" + product.getNumStr());
        // A fresh listener is set on each draw, so a recycled row removes the product it is now
        // showing, not the one it first held.
        holder.getSelectIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before removal, so the position it gets still holds the
                // removed product.
                if (RemovableProductAdapter.this.listener != null)
                    RemovableProductAdapter.this.listener.onRemove(product.getPid(), position);
                // Removing by index moves later items up by one; the redraw rebinds rows so their
                // listeners capture the new positions.
                RemovableProductAdapter.this.products.remove(position);
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    /**
     * Receives the removed product's id and the row index it had just before removal.
     */
    public interface OnRemoveListener {
        void onRemove(String productId, int position);
    }
}
