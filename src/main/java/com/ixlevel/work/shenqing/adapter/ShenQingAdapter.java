/*
 * Renders the request menu, one row per map with title, message and unread_number keys. getView
 * sets the title and message and shows the unread badge only for counts above zero. It picks an
 * icon and a background by matching the title against fixed application and approval titles.
 */
package com.ixlevel.work.shenqing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ShenQingAdapter extends BaseAdapter {

    /**
     * Each map must hold a non-null title and a whole-number unread_number, since getView compares
     * and parses them.
     */
    private ArrayList<HashMap<String, String>> list;
    private Context context;
    private LayoutInflater inflater;

    public ShenQingAdapter(Context context,
                           ArrayList<HashMap<String, String>> list) {
        this.context = context;
        // A null list becomes empty; a given list is stored by reference.
        this.list = list == null ? new ArrayList<HashMap<String, String>>()
                : list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    public HashMap<String, String> getMap(int position) {
        return list.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getMap(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShenQingViewHolder holder;

        // A row is inflated and its views looked up once; recycled rows reuse the holder from the
        // tag.
        if (convertView == null) {
            holder = new ShenQingViewHolder();
            convertView = inflater.inflate(
                    R.layout.fenjiu_shenqing_main_item_layout, null);

            holder.iconImage = (ImageView) convertView
                    .findViewById(R.id.image);

            holder.bgLayout = (RelativeLayout) convertView
                    .findViewById(R.id.rl_bg);

            holder.messageText = (TextView) convertView.findViewById(R.id.tv_bz);

            holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);

            holder.unreadText = (TextView) convertView
                    .findViewById(R.id.unread_number);
            convertView.setTag(holder);
        } else {
            holder = (ShenQingViewHolder) convertView.getTag();
        }

        HashMap<String, String> map = getMap(position);
        String title = map.get("title");
        holder.titleText.setText(title);
        holder.messageText.setText(map.get("message"));
        // Integer.valueOf throws NumberFormatException when the value is missing or not a whole
        // number, for example "" or "1.5".
        int unreadNumber = Integer.valueOf(map.get("unread_number"));
        // Zero or a negative count hides the badge and GONE frees its space; "3" shows a badge
        // reading 3.
        if (unreadNumber > 0) {
            holder.unreadText.setText(""+unreadNumber);
            holder.unreadText.setVisibility(View.VISIBLE);
        } else {
            holder.unreadText.setVisibility(View.GONE);
        }

        // The application and approval titles of each category share an icon and a background, and
        // the price titles reuse shenqing_bg6 from the promotion titles. A title matching none of
        // them sets neither, so the views keep what the layout or a recycled row last had.
        if(title.equals("请假申请")||title.equals("请假审批")){
            holder.iconImage.setImageResource(R.drawable.shenqing_qingjia);
            holder.bgLayout.setBackgroundResource(R.drawable.shenqing_bg1);
        }else if(title.equals("事项申请")||title.equals("事项审批")){
            holder.iconImage.setImageResource(R.drawable.shenqing_shixiang_icon);
            holder.bgLayout.setBackgroundResource(R.drawable.shenqing_bg2);
        }else if(title.equals("费用申请")||title.equals("费用审批")){
            holder.iconImage.setImageResource(R.drawable.shenqing_feiyong_icon);
            holder.bgLayout.setBackgroundResource(R.drawable.shenqing_bg3);
        }else if(title.equals("货款申请")||title.equals("货款审批")){
            holder.iconImage.setImageResource(R.drawable.shenqing_huokuan_icon);
            holder.bgLayout.setBackgroundResource(R.drawable.shenqing_bg4);
        }else if(title.equals("出差申请")||title.equals("出差审批")){
            holder.iconImage.setImageResource(R.drawable.shenqing_chuchai_icon);
            holder.bgLayout.setBackgroundResource(R.drawable.shenqing_bg5);
        }else if(title.equals("促销申请")||title.equals("促销审批")){
            holder.iconImage.setImageResource(R.drawable.shenqing_chuxiao_icon);
            holder.bgLayout.setBackgroundResource(R.drawable.shenqing_bg6);
        }else if(title.equals("价格申请")||title.equals("价格审批")){
            holder.iconImage.setImageResource(R.drawable.shenqing_jiage_icon);
            holder.bgLayout.setBackgroundResource(R.drawable.shenqing_bg6);
        }

        return convertView;
    }

    private static class ShenQingViewHolder {
        ImageView iconImage;
        RelativeLayout bgLayout;
        TextView messageText;
        TextView titleText;
        TextView unreadText;
    }
}
