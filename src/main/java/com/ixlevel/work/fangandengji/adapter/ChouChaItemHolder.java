/*
 * Caches the six TextViews of one spot-check list row so an adapter can look them up once per
 * inflated row and then only set their text on each rebind. ChouChaListAdapter stores an instance
 * as the row view's tag and reads the views back through the getters.
 */
package com.ixlevel.work.fangandengji.adapter;

import android.view.View;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;

/**
 * 抽查列表Item的ViewHolder
 */

public class ChouChaItemHolder {
    /**
     * 方案名称
     */
    private TextView planName;
    private TextView date;
    /**
     * 项目负责人
     */
    private TextView charge;
    /**
     * 经销商
     */
    private TextView agent;
    /**
     * 状态
     */
    private TextView status;
    /**
     * 方案号
     */
    private TextView planNo;

    /**
     * Each lookup searches only the given row root, so every id must exist in the layout the
     * caller inflated; an id that is not found leaves that field null.
     */
    public ChouChaItemHolder(View root) {
        planName = root.findViewById(R.id.tv_fnmc);
        date = root.findViewById(R.id.tv_date);
        agent = root.findViewById(R.id.tv_jxsmc);
        charge = root.findViewById(R.id.tv_xmfzr);
        status = root.findViewById(R.id.tv_status);
        planNo = root.findViewById(R.id.tv_fah);
    }

    public TextView getPlanNo() {
        return planNo;
    }

    public TextView getStatus() {
        return status;
    }

    public TextView getDate() {
        return date;
    }

    public TextView getAgent() {
        return agent;
    }

    public TextView getPlanName() {
        return planName;
    }

    public TextView getCharge() {
        return charge;
    }
}
