/*
 * Caches the five TextViews of one display-record row (type, date, product name, price and actual
 * quantity) so an adapter can find them once and set them on each bind through the getters.
 */
package com.ixlevel.work.fangandengji.adapter;

import android.view.View;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;

/**
 * 陈列信息的ViewHolder
 */

public class DisplayHolder {
    /**
     * 陈列类型
     */
    private TextView type;
    /**
     * 陈列日期
     */
    private TextView date;
    /**
     * 陈列产品名称
     */
    private TextView productName;
    /**
     * 价格
     */
    private TextView price;
    /**
     * 实际陈列数量
     */
    private TextView processedQty;

    /**
     * Each id is looked up only inside root; an id absent from the inflated layout leaves that
     * field null.
     */
    public DisplayHolder(View root) {
        type = root.findViewById(R.id.tv_display_type);
        date = root.findViewById(R.id.tv_display_date);
        productName = root.findViewById(R.id.tv_display_product_name);
        price = root.findViewById(R.id.tv_display_price);
        processedQty = root.findViewById(R.id.tv_display_sjclsl);
    }

    public TextView getType() {
        return type;
    }

    public TextView getDate() {
        return date;
    }

    public TextView getProductName() {
        return productName;
    }

    public TextView getPrice() {
        return price;
    }

    public TextView getProcessedQty() {
        return processedQty;
    }
}
