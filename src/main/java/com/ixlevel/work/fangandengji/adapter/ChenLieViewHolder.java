/*
 * RecyclerView row holder for a display item; it finds a selection icon and a product-name label
 * once and exposes both for an adapter to fill.
 */
package com.ixlevel.work.fangandengji.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;

public class ChenLieViewHolder extends RecyclerView.ViewHolder {

    private ImageView selectedIcon;//选择icon或无icon

    private TextView productName;

    /**
     * Inflates the row with the container supplying layout params but leaves it unattached, since
     * RecyclerView adds the view itself.
     */
    public ChenLieViewHolder(LayoutInflater inflater, ViewGroup container) {
        this(inflater.inflate(R.layout.dudao_chenlie_item_layout, container, false));
    }

    public ChenLieViewHolder(View root) {
        super(root);
        selectedIcon = (ImageView) root.findViewById(R.id.iv_sale_selected);
        productName = (TextView) root.findViewById(R.id.tv_pname);
    }

    public TextView getProductName() {
        return productName;
    }

    public ImageView getSelectedIcon() {
        return selectedIcon;
    }
}
