/*
 * Holds the views of one purchase-record row for StockRecordAdapter: the day header block and the
 * content block with name, distributor, price and a bottom date line. The constructor resolves
 * them once, and the getters expose only the views the adapter changes.
 */
package com.ixlevel.work.fenxiaoshang.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;

public class StockRecordViewHolder {

    /**
     * 时间的整体情况
     */
    private LinearLayout dateLayout;
    /**
     * xx月xx日
     */
    private TextView monthDayView;

    /**
     * 具体详情
     */
    private TextView dateView;
    /**
     * 所有的内容
     */
    private LinearLayout contentLayout;
    /**
     * top中的姓名
     */
    private LinearLayout nameLayout;
    /**
     * 姓名
     */
    private TextView nameView;
    /**
     * 部门
     */
    private TextView deptView;
    /**
     * 分享商名称
     */
    private TextView fxsmcView;
    /**
     * 价格
     */
    private TextView priceView;
    /**
     * 下面日期
     */
    private TextView dateTextView;
    /**
     * 下面日期的分割线
     */
    private View lineView;

    /**
     * Inner views are searched inside their containers, so date_view and month_day must sit under
     * ll_date and tv_name and tv_dept under ll_xsgz; a missing container makes the next
     * findViewById call throw NullPointerException.
     */
    public StockRecordViewHolder(View view) {
        dateLayout = (LinearLayout) view.findViewById(R.id.ll_date);
        dateView = (TextView) dateLayout.findViewById(R.id.date_view);
        monthDayView = (TextView) dateLayout.findViewById(R.id.month_day);

        contentLayout = (LinearLayout) view.findViewById(R.id.ll_content);
        nameLayout = (LinearLayout) contentLayout.findViewById(R.id.ll_xsgz);
        nameView = (TextView) nameLayout.findViewById(R.id.tv_name);
        deptView = (TextView) nameLayout.findViewById(R.id.tv_dept);

        fxsmcView = (TextView) contentLayout.findViewById(R.id.tv_fxsmc);
        priceView = (TextView) contentLayout.findViewById(R.id.tv_price);

        dateTextView = (TextView) view.findViewById(R.id.date_tv);
        lineView = view.findViewById(R.id.view_line);
    }

    public View getLineView() {
        return lineView;
    }

    public TextView getPriceView() {
        return priceView;
    }

    public TextView getFxsmcView() {
        return fxsmcView;
    }

    public TextView getMonthDayView() {
        return monthDayView;
    }

    /**
     * Receives the entry time as formatted by DateUtils.formatTime.
     */
    public TextView getDateTextView() {
        return dateTextView;
    }

    /**
     * The adapter sets this GONE on header rows and INVISIBLE on the other rows, so those rows
     * keep its space.
     */
    public TextView getDateView() {
        return dateView;
    }
}
