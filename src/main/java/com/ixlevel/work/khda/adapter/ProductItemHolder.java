/*
 * Holds the selection icon and name text of a product row, looked up once from the row view passed
 * to the constructor and exposed through getters.
 */
package com.ixlevel.work.khda.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;

/**
 * 商品列表项Holder
 *
 */
public class ProductItemHolder {
    private ImageView selectedIcon;
    private TextView nameTv;

    /**
     * Holder构造，需传入列表项布局视图对象
     *
     */
    public ProductItemHolder(View itemView) {
        // 选中的图标
        selectedIcon = (ImageView) itemView.findViewById(R.id.iv_sale_selected);
        // 商品名称
        nameTv = (TextView) itemView.findViewById(R.id.tv_name);
    }

    public ImageView getSelectedIcon() {
        return selectedIcon;
    }

    public TextView getNameTv() {
        return nameTv;
    }

}
