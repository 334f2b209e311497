/*
 * Lists visit durations as customer name and minutes, using the same two-column row layout as the
 * statistics table. The list is fixed at construction, and getView turns each duration string into
 * a count of minutes.
 */
package com.ixlevel.work.gzrb.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.gzrb.domain.GzRbItemV2Entity_statistics_visitDurationDetail;

import java.util.ArrayList;
import java.util.List;

public class VisitDurationAdapter extends BaseAdapter {
    private List<GzRbItemV2Entity_statistics_visitDurationDetail> items;
    private Context context;
    private LayoutInflater inflater;

    /**
     * Does no bounds check; positions come from getView, which the list only calls below getCount.
     */
    public GzRbItemV2Entity_statistics_visitDurationDetail getEntry(int pos){
        return items.get(pos);
    }

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    /**
     * A null list becomes an empty one, so getCount returns 0 instead of failing.
     */
    public VisitDurationAdapter(Context context, List<GzRbItemV2Entity_statistics_visitDurationDetail> items){
        this.items = items == null ? new ArrayList<GzRbItemV2Entity_statistics_visitDurationDetail>() : items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view=null;
        if(null==convertView){
            holder=new ViewHolder();
            view=inflater.inflate(R.layout.fenjiu_gzrb_show_data_item_layout,null);
            holder.cusNameText=(TextView)view.findViewById(R.id.tv_left);
            holder.visitDurText=(TextView)view.findViewById(R.id.tv_right);
            view.setTag(holder);
        }else{
            view=convertView;
            holder=(ViewHolder)view.getTag();
        }
        GzRbItemV2Entity_statistics_visitDurationDetail vdd=getEntry(position);
        holder.cusNameText.setText(vdd.getCusName());
        String dur = vdd.getVisitDur();
        if(!TextUtils.isEmpty(dur)) {
            // seconds rounded up to whole minutes
            int durInt = Integer.valueOf(dur);
            // Example: "61" gives 1 with remainder 1, so 2分 is shown; "60" gives 1分.
            int quotient = durInt / 60;
            int remainder = durInt % 60;
            if(remainder!=0){
                quotient+=1;
            }
            holder.visitDurText.setText(quotient+"分");
        }else{
            // Clears the text when there is no duration, so a reused row does not show the
            // previous customer's minutes.
            holder.visitDurText.setText("");
        }
        return view;
    }

    private static class ViewHolder{
        TextView cusNameText,visitDurText;
    }
}
