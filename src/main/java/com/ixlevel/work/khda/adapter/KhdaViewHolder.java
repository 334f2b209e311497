/*
 * Holds the name, state, address and customer-number TextViews of one reminder row. They are found
 * once by id when the row is inflated, so FenJiuKhdaAdapter can rebind recycled rows through the
 * getters without repeated lookups.
 */
package com.ixlevel.work.khda.adapter;

import android.view.View;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;

public class KhdaViewHolder {
    private TextView nameView;
    private TextView addrView;
    private TextView stateView;
    private TextView khbhView;

    /**
     * The view must come from a layout containing these four ids; a missing id leaves its field
     * null.
     */
    public KhdaViewHolder(View view) {
        this.nameView = (TextView) view.findViewById(R.id.tv_name);
        this.stateView = (TextView) view.findViewById(R.id.tv_state);
        this.addrView = (TextView) view.findViewById(R.id.tv_addr);
        this.khbhView = (TextView) view.findViewById(R.id.tv_khbh);
    }

    public TextView getNameView() {
        return nameView;
    }

    public TextView getAddrView() {
        return addrView;
    }

    public TextView getStateView() {
        return stateView;
    }

    public TextView getKhbhView() {
        return khbhView;
    }
}
