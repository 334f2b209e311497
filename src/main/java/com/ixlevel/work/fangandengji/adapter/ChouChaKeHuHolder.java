/*
 * Holds the four TextViews of one spot-check customer row, found once in the row's root view, so
 * ChouChaKeHuListAdapter can keep the holder as the view tag and reuse the lookups when a row is
 * recycled.
 */
package com.ixlevel.work.fangandengji.adapter;

import android.view.View;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;

/**
 * 抽查客户列表Item
 */

public class ChouChaKeHuHolder {
    /**
     * 客户名称
     */
    private TextView customerName;
    private TextView itemName;
    /**
     * 陈列时间
     */
    private TextView date;
    /**
     * 地址
     */
    private TextView address;

    /**
     * Ids resolve only within root; tv_clmc is still bound here even though the adapter hides that
     * view on every bind.
     */
    public ChouChaKeHuHolder(View root) {
        customerName = (TextView) root.findViewById(R.id.tv_khmc);
        itemName = (TextView) root.findViewById(R.id.tv_clmc);
        date = (TextView) root.findViewById(R.id.tv_date);
        address = root.findViewById(R.id.tv_address);
    }

    public TextView getAddress() {
        return address;
    }

    public TextView getCustomerName() {
        return customerName;
    }

    public TextView getItemName() {
        return itemName;
    }

    public TextView getDate() {
        return date;
    }
}
