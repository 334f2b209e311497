/*
 * Binds customer records (FenJiuKhdaVo) into birthday reminder rows showing the name, a market
 * line joining the region and block names, the customer number, and a read/unread badge. The badge
 * comes from BirthdayReminderCache and is checked by khdaid on every bind. Marking a record
 * reminded in the cache therefore changes its row the next time the list redraws.
 */
package com.ixlevel.work.khda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.khbf.utils.BirthdayReminderCache;
import com.ixlevel.work.khda.domain.FenJiuKhdaVo;

import java.util.ArrayList;
import java.util.List;

public class FenJiuKhdaAdapter extends BaseAdapter {
    private Context context;
    private List<FenJiuKhdaVo> items;
    private LayoutInflater inflater;

    /**
     * Context comes second here, unlike the other adapters. It is kept for the reminder cache
     * lookup as well as for inflation.
     */
    public FenJiuKhdaAdapter(List<FenJiuKhdaVo> items, Context context) {
        if (items == null) {
            items = new ArrayList<FenJiuKhdaVo>();
        }
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getVo(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public FenJiuKhdaVo getVo(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        KhdaViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.birthday_alarm_item_layout, null);
            holder = new KhdaViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (KhdaViewHolder) convertView.getTag();
        }

        FenJiuKhdaVo vo = getVo(position);
        holder.getNameView().setText(vo.getName());

        String qyscmc = vo.getQyscmc(); //区域市场名称
        String bkscmc = vo.getBkscmc(); //板块市场名称

        // Null names become empty strings so the literal null never appears. With region "A" and a
        // null block, the text is the label followed by A.
        if (qyscmc == null) {
            qyscmc = "";
        }
        if (bkscmc == null) {
            bkscmc = "";
        }

        StringBuilder sb = new StringBuilder("区域板块市场：").append(qyscmc).append(bkscmc);
        holder.getAddrView().setText(sb);

        holder.getKhbhView().setText("客户编号：" + vo.getKhbh());
        BirthdayReminderCache cache = BirthdayReminderCache.getInstance(context);
        // Both branches set the text and the background, so a recycled row never keeps the
        // previous customer's state.
        if (cache.isKhdaReminded(vo.getKhdaid())) {
            holder.getStateView().setText("已读");
            holder.getStateView().setBackgroundResource(R.color.noteice_wd);
        } else {
            holder.getStateView().setText("未读");
            holder.getStateView().setBackgroundResource(R.color.red);
        }

        return convertView;
    }
}
