/*
 * Holds the child views of one FenXiaoShangListAdapter row, so they are found once per inflated
 * row instead of on every bind. The constructor looks them up by id, and the adapter reads them
 * through the getters while setting text, visibility and click listeners.
 */
package com.ixlevel.work.fenxiaoshang.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;

/**
 * 分享商条目的ViewHolder
 */
public class FenXiaoShangViewHolder {
    /**
     * 客户名
     */
    private TextView customerNameView;
    /**
     * 共享
     */
    private TextView shareView;
    /**
     * 编辑
     */
    private TextView editButton;
    /**
     * title上的view
     */
    private View titleView;

    /**
     * 客户编号
     */
    private TextView codeView;
    /**
     * 地级市场
     */
    private TextView recordCountView;
    /**
     * 区域市场
     */
    private TextView regionView;
    /**
     * 客户拜访按钮
     */
    private TextView visitButton;
    /**
     * 客户报价按钮
     */
    private Button priceButton;
    /**
     * 按钮布局
     */
    private LinearLayout buttonsLayout;
    /**
     * 获取按钮布局
     *
     * @return
     */
    public LinearLayout getButtonsLayout() {
        // The adapter shows this bar in normal mode and hides it when showCheck is set.
        return buttonsLayout;
    }
    /**
     * 地级市场
     *
     * @return
     */
    public TextView getRecordCountView() {
        // The adapter writes the qyscmc market name here with a "地级市场：" prefix, whatever the
        // field's name suggests.
        return recordCountView;
    }

    /**
     * 获取编辑按钮
     *
     * @return
     */
    public TextView getEditButton() {
        // A TextView acting as a button; the adapter shows it only when showCheck is set.
        return editButton;
    }

    /**
     * 调价按钮
     *
     * @return
     */
    public Button getPriceButton() {
        // The adapter makes this open the purchase-report screen for the row's item.
        return priceButton;
    }


    /**
     * 区域市场
     *
     * @return
     */
    public TextView getRegionView() {
        // The adapter writes bkscmc here with a "板块市场：" prefix.
        return regionView;
    }

    /**
     * 获取客户名称
     *
     * @return
     */
    public TextView getCustomerNameView() {
        return customerNameView;
    }

    /**
     * 编号
     *
     * @return
     */
    public TextView getCodeView() {
        return codeView;
    }

    /**
     * 拜访
     *
     * @return
     */
    public TextView getVisitButton() {
        return visitButton;
    }

    /**
     * Each cast assumes the layout declares that id with that widget type, and a mismatch throws
     * ClassCastException here; the views are kept for the life of the row.
     */
    public FenXiaoShangViewHolder(View view) {
        customerNameView = (TextView) view.findViewById(R.id.khmc_tv);
        shareView = (TextView) view.findViewById(R.id.tv_share);
        editButton = (TextView) view.findViewById(R.id.btn_edit);
        titleView = view.findViewById(R.id.title_view);

        codeView = (TextView) view.findViewById(R.id.tv_khbh);
        recordCountView = (TextView) view.findViewById(R.id.tv_djsc);
        regionView = (TextView) view.findViewById(R.id.tv_qysc);

        visitButton = (TextView) view.findViewById(R.id.btn_khbf);
        priceButton = (Button) view.findViewById(R.id.btn_khbj);
        buttonsLayout = (LinearLayout) view.findViewById(R.id.ll_btns);

    }
}
