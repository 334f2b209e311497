/*
 * Shows ProductVo entries selected in FanLiAddActvity, each with name, spec, description, quantity
 * in red and an optional unit, using the same row layout as the promotional-item list. Each row
 * carries a remove button that deletes the item from the list and reports its pid to the activity
 * through removePid, so the context must be that activity. setSelectHidden makes the rows
 * read-only by hiding that button. The constructor stores the caller's list itself, so removals
 * change that list.
 */
package com.ixlevel.work.khda.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.khda.FanLiAddActvity;
import com.ixlevel.work.sale.domain.ProductVo;

import java.util.ArrayList;
import java.util.List;

public class ProductAdapter extends BaseAdapter {
    private Context context;
    private List<ProductVo> items;
    private LayoutInflater inflater;
    private boolean selectHidden = false;

    public ProductAdapter(Context context, List<ProductVo> items) {
        if (items == null) {
            items = new ArrayList<ProductVo>();
        }
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setSelectHidden(boolean selectHidden) {
        this.selectHidden = selectHidden;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public ProductVo getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ProductViewHolder holder = null;
        if (convertView == null) {
            holder = new ProductViewHolder();
            // Same layout as DaJianCuXiaoPinAddAdapter; here the tv_pid view holds the product
            // name.
            convertView = inflater.inflate(R.layout.da_jian_cu_xiao_pin_item_layout, null);
            holder.selectView = (ImageView) convertView.findViewById(R.id.iv_sale_selected);
            holder.descView = (TextView) convertView.findViewById(R.id.tv_pdescription);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_pid);
            holder.numberView = (TextView) convertView.findViewById(R.id.tv_pnumber);
            holder.specView = (TextView) convertView.findViewById(R.id.tv_pspec);
            convertView.setTag(holder);
        } else {
            holder = (ProductViewHolder) convertView.getTag();
        }

        final ProductVo item = getItemAt(position);
        holder.nameView.setText(item.getProductName());
        holder.specView.setText("规格：" + item.getSpec());
        holder.descView.setText("描述：" + item.getDescription());
        String unit = item.getUnit();
        // The quantity is shown in red via Html.fromHtml, and the unit is appended after the tag
        // when it is non-empty. A num of 12 with unit "bottle" shows the prefix, a red 12, then
        // bottle.
        if (TextUtils.isEmpty(unit)) {
            String numberHtml = "数量：<font color=\"red\">" + item.getNum() + "</font>";
            holder.numberView.setText(Html.fromHtml(numberHtml));
        } else {
            String numberHtml = "数量：<font color=\"red\">" + item.getNum() + "</font>" + unit;
            holder.numberView.setText(Html.fromHtml(numberHtml));
        }

        if (selectHidden) {
            // INVISIBLE keeps the button's space in the row.
            holder.selectView.setVisibility(View.INVISIBLE);
        } else {
            // The listener is replaced on every bind and captures this bind's position and item.
            holder.selectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by index from the caller's list. The activity is told the pid before
                    // the list redraws.
                    items.remove(position);
                    FanLiAddActvity act = (FanLiAddActvity) context;
                    act.removePid(item.getPid());
                    notifyDataSetChanged();
                }
            });
        }

        return convertView;
    }

    private static class ProductViewHolder {
        TextView descView;
        ImageView selectView;
        TextView nameView;
        TextView numberView;
        TextView specView;
    }

}
