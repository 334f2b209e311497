/*
 * Caches eight text views of one block (number, date, name, display type, time, address, state and
 * distributor), found once from a root view. They are handed out through getters for the caller to
 * fill.
 */
package com.ixlevel.work.fangandengji.adapter;

import android.view.View;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;

public class PlanInfoHolder {
    private TextView number;
    private TextView date;
    private TextView planName;
    private TextView productType;
    private TextView time;
    private TextView address;
    private TextView state;

    /**
     * Declared ahead of its field, which Java allows; it returns the distributor view found in the
     * constructor.
     */
    public TextView getDistributor() {
        return distributor;
    }

    private TextView distributor;

    /**
     * Every lookup uses the given root, so it must be inflated from a layout holding these ids; a
     * missing id leaves that getter returning null.
     */
    public PlanInfoHolder(View root) {
        number = (TextView) root.findViewById(R.id.tv_fah);
        date = (TextView) root.findViewById(R.id.tv_date);
        planName = (TextView) root.findViewById(R.id.tv_famc);
        productType = (TextView) root.findViewById(R.id.tv_cllxName);
        time = (TextView) root.findViewById(R.id.tv_hdsjShow);
        address = (TextView) root.findViewById(R.id.tv_address);
        state = (TextView) root.findViewById(R.id.tv_state);
        distributor = (TextView) root.findViewById(R.id.tv_jxsmc);
    }

    public TextView getState() {
        return state;
    }

    public TextView getAddress() {
        return address;
    }

    public TextView getDate() {
        return date;
    }

    public TextView getProductType() {
        return productType;
    }

    public TextView getNumber() {
        return number;
    }

    public TextView getPlanName() {
        return planName;
    }

    public TextView getTime() {
        return time;
    }
}
