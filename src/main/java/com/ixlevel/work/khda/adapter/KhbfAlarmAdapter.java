/*
 * Lists customers flagged by the visit-alarm query (KhbfBhgBean), each with a record link and a
 * visit button. It caches the id of the customer whose visit is in progress, read from
 * KhbfConfigUtils, and rereads it whenever the data set changes. Each bind uses that id to style
 * the visit button as continue or start. startVisit uses the same cached id to refuse starting a
 * second customer's visit while another is open; otherwise it launches the visit start screen for
 * a result.
 */
package com.ixlevel.work.khda.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.work.khbf.FenjiuKhbfItemShowActivity;
import com.ixlevel.work.khbf.KhbfStartActivity;
import com.ixlevel.work.khbf.domain.FenjiuKhbfJlListVo;
import com.ixlevel.work.khbf.utils.KhbfConfigUtils;
import com.ixlevel.work.khda.domain.FenJiuKhdaVo;
import com.ixlevel.work.khda.domain.KhbfBhgBean;

import java.util.ArrayList;
import java.util.List;

/***
 * 拜访预警查询适配器
 */
public class KhbfAlarmAdapter extends BaseAdapter {
    private Activity activity;
    private List<KhbfBhgBean> items;
    private LayoutInflater inflater;
    /**
     * Id of the customer currently being visited, empty or null when none; refreshed in
     * notifyDataSetChanged.
     */
    private String currentKhdaId;

    public KhbfAlarmAdapter(Activity act, List<KhbfBhgBean> list) {
        this.activity = act;
        this.items = list == null ? new ArrayList<KhbfBhgBean>() : list;
        inflater = LayoutInflater.from(act);
        currentKhdaId = KhbfConfigUtils.getKhdaId(activity);
    }

    /**
     * Replaces the list reference and refreshes through the overridden notifyDataSetChanged, which
     * also rereads the in-progress id.
     */
    public void setItems(List<KhbfBhgBean> list) {
        this.items = list == null ? new ArrayList<KhbfBhgBean>() : list;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Rereading before calling super means the rebinding triggered by the notification already
        // sees the latest in-progress id.
        currentKhdaId = KhbfConfigUtils.getKhdaId(activity);
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public KhbfBhgBean getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlarmViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.message_khbf_alarm_item_layout, null);
            holder = new AlarmViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AlarmViewHolder) convertView.getTag();
        }
        final KhbfBhgBean vo = getItemAt(position);
        holder.nameView.setText(vo.getKhmc());
        // The lambdas are rebound on each bind, so a recycled row acts on the bean now at this
        // position.
        holder.recordView.setOnClickListener((view) -> openRecord(vo, view));
        holder.visitButton.setOnClickListener((view) -> startVisit(vo, view));
        // 设置按钮样式
        if (!TextUtils.isEmpty(currentKhdaId) && vo.getKhdaid().equals(currentKhdaId)) {
            holder.visitButton.setText("继续拜访");
            holder.visitButton.setBackgroundResource(R.drawable.btn_khbf_jxbf_style);
            holder.visitButton.setTextColor(activity.getResources().getColor(R.color.white));
        } else {
            holder.visitButton.setText("终端店拜访");
            holder.visitButton.setBackgroundResource(R.drawable.btn_khda_bf_stylea);
            holder.visitButton.setTextColor(activity.getResources().getColor(R.color.khbf_btn_color));
        }
        return convertView;
    }

    // 打开拜访记录
    private void openRecord(KhbfBhgBean vo, View view) {
        // Builds a FenjiuKhbfJlListVo carrying only the visit id and customer name for the record
        // screen.
        Intent intent = new Intent(activity, FenjiuKhbfItemShowActivity.class);
        FenjiuKhbfJlListVo vos = new FenjiuKhbfJlListVo();
        vos.setKhbfId(vo.getKhbfId());
        vos.setKhmc(vo.getKhmc());
        intent.putExtra("data", vos);
        activity.startActivity(intent);
    }

    // 开始拜访
    private void startVisit(KhbfBhgBean vo, View view) {
        // When another customer's visit is open, only a toast is shown. Starting proceeds when no
        // visit is open, or when this row is the one in progress, which continues it.
        if (!TextUtils.isEmpty(currentKhdaId) && !currentKhdaId.equals(vo.getKhdaid())) {
            // 不同的拜访是做提醒要求
            if (!currentKhdaId.equals(vo.getKhdaid())) {
                ToastUtils.showToast(activity, "请先完成之前拜访客户！");
            }
        } else {
            Intent intent = new Intent(activity, KhbfStartActivity.class);
            // Passes a FenJiuKhdaVo built from the bean's id and name, with latitude and longitude
            // fixed at 1.0. Request code 100 routes the result back to the host activity.
            FenJiuKhdaVo vos = new FenJiuKhdaVo();
            vos.setKhdaid(vo.getKhdaid());
            vos.setName(vo.getKhmc());
            vos.setLatitude(1.0);
            vos.setLongitude(1.0);
            intent.putExtra("data", vos);
            activity.startActivityForResult(intent, 100);
        }
    }

    /**
     * Looks up the three child views once per inflated row.
     */
    public static class AlarmViewHolder {
        TextView nameView;
        TextView recordView;
        Button visitButton;

        public AlarmViewHolder(View view) {
            this.nameView = (TextView) view.findViewById(R.id.tv_name);
            this.recordView = (TextView) view.findViewById(R.id.btn_bfjl);
            this.visitButton = (Button) view.findViewById(R.id.btn_khbf);
        }
    }
}
