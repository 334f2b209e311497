/*
 * Shows chosen types with their counts, each count drawn in red through an HTML font tag. Unless
 * the adapter is read-only, each row's remove icon deletes that row from items and reports the
 * type id to the hosting NianXiaoLiangAddActivity, so the context must be that activity.
 */
package com.ixlevel.work.khda.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.khda.NianXiaoLiangAddActivity;
import com.ixlevel.work.khda.domain.NianXiaoLiangVo;

import java.util.ArrayList;
import java.util.List;

public class TypeShowAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<NianXiaoLiangVo> items;
    private boolean readOnly = false;

    private static class TypeShowViewHolder {
        ImageView removeView;
        TextView nameView;
        TextView countView;
    }
    public TypeShowAdapter(Context context, List<NianXiaoLiangVo> items) {
        if (items == null) {
            items = new ArrayList<NianXiaoLiangVo>();
        }
        // The caller's list is held directly, so removals here change that list too.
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
    
    public NianXiaoLiangVo getVo(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TypeShowViewHolder holder = null;
        View newConvertView = convertView;
        if (convertView == null) {
            newConvertView = inflater.inflate(R.layout.nian_xiao_liang_show_item_layout, null);
            
            holder = new TypeShowViewHolder();
            holder.removeView = (ImageView) newConvertView.findViewById(R.id.iv_sale_selected);
            holder.countView = (TextView) newConvertView.findViewById(R.id.tv_pdescription);
            holder.nameView = (TextView) newConvertView.findViewById(R.id.tv_pid);
            newConvertView.setTag(holder);
        } else {
            holder = (TypeShowViewHolder) newConvertView.getTag();
        }
        
        final NianXiaoLiangVo vo = getVo(position);
        holder.nameView.setText(vo.getTypeName());
        
        // For example, a count of 12 renders as 数量：12 with the 12 in red.
        String countText = "数量：<font color=\"red\">" + vo.getCountNumber() + "</font>";
        holder.countView.setText(Html.fromHtml(countText));
        
        // INVISIBLE hides the icon but keeps its space in the row.
        if (readOnly) {
            holder.removeView.setVisibility(View.INVISIBLE);
        } else {
            holder.removeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the one captured at bind time. notifyDataSetChanged then rebinds
                    // the rows, so later clicks use fresh positions.
                    items.remove(position);
                    NianXiaoLiangAddActivity activity = (NianXiaoLiangAddActivity) context;
                    activity.removeType(vo.getTypeId());
                    notifyDataSetChanged();
                }
            });
        }
        
        return newConvertView;
    }
    
    /**
     * Does not refresh the list, so rows already bound keep their old state until they are
     * rebound.
     */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

}
