/*
 * Caches the seven TextViews of one tracking-record row so GenZongJiLuAdapter can look them up
 * once per inflated view, keep the holder as the view tag and set their text on every rebind.
 */
package com.ixlevel.work.fangandengji.adapter;

import android.view.View;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;

/**
 * 方案的显示ViewHold
 */

public class GenZongJiLuHolder {
    private TextView planName;
    private TextView subDate;
    private TextView state;
    private TextView agent;
    private TextView charge;
    /**
     * Bound to tv_address in the constructor and filled by the adapter with the board name.
     */
    private TextView bkName;
    private TextView planNo;

    /**
     * Lookups search only the given row root, so ids shared with other holders, such as tv_fnmc,
     * resolve against whichever layout was inflated.
     */
    public GenZongJiLuHolder(View root) {
        planName = root.findViewById(R.id.tv_fnmc);
        subDate = root.findViewById(R.id.tv_date);
        agent = root.findViewById(R.id.tv_jxsmc);
        state = root.findViewById(R.id.tv_status);
        bkName = root.findViewById(R.id.tv_address);
        charge = root.findViewById(R.id.tv_fafzr);
        planNo = root.findViewById(R.id.tv_fah);
    }

    public TextView getPlanNo() {
        return planNo;
    }

    public TextView getCharge() {
        return charge;
    }

    public TextView getBkName() {
        return bkName;
    }

    public TextView getSubDate() {
        return subDate;
    }

    public TextView getState() {
        return state;
    }

    public TextView getPlanName() {
        return planName;
    }

    public TextView getAgent() {
        return agent;
    }
}
