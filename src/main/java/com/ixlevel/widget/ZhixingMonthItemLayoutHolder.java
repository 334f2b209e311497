/*
 * Row holder for the month list: it inflates the month item layout against the parent without
 * attaching it, since the RecyclerView adds rows itself, and keeps the row's CheckBox so binding
 * need not look it up again.
 */
package com.ixlevel.widget;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.ixlevel.fenjiugongjian.R;

public class ZhixingMonthItemLayoutHolder extends RecyclerView.ViewHolder {
    private CheckBox radioButton;

    public ZhixingMonthItemLayoutHolder(LayoutInflater inflater, ViewGroup parent) {
        this(inflater.inflate(R.layout.zhixing_month_item_layout, parent, false));
    }

    public ZhixingMonthItemLayoutHolder(View itemView) {
        super(itemView);
        radioButton= (CheckBox) itemView.findViewById(R.id.radioButton);
    }

    public CheckBox getRadioButton() {
        return radioButton;
    }
}
