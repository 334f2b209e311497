/*
 * Shows the promotional items chosen in DaJianCuXiaoPinAddActivity, each with description, name,
 * quantity in red via HTML, spec and a remove button. items is the shown list and allItems the
 * full list passed in; they are the same object until the name filter publishes a new list.
 * Pressing the remove button takes the item out of both lists and tells the activity through
 * removeSelectedId, so the context given to the constructor must be that activity. setSelectHidden
 * makes the list read-only by hiding the button.
 */
package com.ixlevel.work.khda.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.SearchTextUtils;
import com.ixlevel.work.khda.DaJianCuXiaoPinAddActivity;
import com.ixlevel.work.khda.domain.DaJianCuXiaoPinVo;

import java.util.ArrayList;
import java.util.List;

public class DaJianCuXiaoPinAddAdapter extends BaseAdapter {
    private Context context;
    private List<DaJianCuXiaoPinVo> items;
    /**
     * The full list that the filter searches and that removals also update; it is the list the
     * caller passed in.
     */
    private List<DaJianCuXiaoPinVo> allItems;
    private LayoutInflater inflater;
    private DaJianCuXiaoPinAddFilter filter;
    /**
     * When true, rows hide the remove button. It affects only rows bound after it is set.
     */
    private boolean selectHidden = false;

    public DaJianCuXiaoPinAddAdapter(Context context, List<DaJianCuXiaoPinVo> items) {
        if (items == null) {
            items = new ArrayList<DaJianCuXiaoPinVo>();
        }
        this.items = items;
        this.allItems = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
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

    public DaJianCuXiaoPinVo getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DaJianCuXiaoPinAddViewHolder holder = null;
        if (convertView == null) {
            holder = new DaJianCuXiaoPinAddViewHolder();
            convertView = inflater.inflate(R.layout.da_jian_cu_xiao_pin_item_layout, null);
            holder.selectView = (ImageView) convertView.findViewById(R.id.iv_sale_selected);
            holder.descView = (TextView) convertView.findViewById(R.id.tv_pdescription);
            holder.idView = (TextView) convertView.findViewById(R.id.tv_pid);
            holder.numberView = (TextView) convertView.findViewById(R.id.tv_pnumber);
            holder.specView = (TextView) convertView.findViewById(R.id.tv_pspec);
            convertView.setTag(holder);
        } else {
            holder = (DaJianCuXiaoPinAddViewHolder) convertView.getTag();
        }

        final DaJianCuXiaoPinVo item = getItemAt(position);
        String desc = item.getDescription();
        // An empty or null description still shows the label prefix alone, so the row never
        // displays the text null.
        if (TextUtils.isEmpty(desc)) {
            holder.descView.setText("描述：");
        } else {
            holder.descView.setText("描述：" + desc);
        }
        holder.idView.setText(item.getCxpName());
        String unit = item.getUnit();
        // The quantity is wrapped in a red font tag and rendered by Html.fromHtml. When present,
        // the unit follows outside the tag, so for a number string "3" and unit "box" the row
        // shows the prefix, a red 3, then box.
        if (TextUtils.isEmpty(unit)) {
            String numberHtml = "数量：<font color=\"red\">" + item.getNumberString() + "</font>";
            holder.numberView.setText(Html.fromHtml(numberHtml));
        } else {
            String numberHtml = "数量：<font color=\"red\">" + item.getNumberString() + "</font>" + unit;
            holder.numberView.setText(Html.fromHtml(numberHtml));
        }

        holder.specView.setText("规格：" + item.getSpec());
        if (selectHidden) {
            // INVISIBLE rather than GONE, so the button keeps its space in the row.
            holder.selectView.setVisibility(View.INVISIBLE);
        } else {
            // A new listener is set on every bind and captures this bind's position and item, so
            // on a recycled row it replaces the listener of the earlier item.
            holder.selectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes from the list currently shown and, when a filter is applied, from
                    // allItems too, which is the caller's list. The activity then receives the id
                    // so its own selection stays in step.
                    items.remove(position);
                    // When no filter is applied, items and allItems are the same list, and the
                    // first remove has already taken the item out of both.
                    if (items != allItems) {
                        allItems.remove(item);
                    }
                    notifyDataSetChanged();
                    // The cast throws ClassCastException if the adapter was built with any other
                    // context.
                    DaJianCuXiaoPinAddActivity act =
                            (DaJianCuXiaoPinAddActivity) context;
                    act.removeSelectedId(item.getCxpid());
                }
            });
        }

        return convertView;
    }

    public Filter getFilter() {
        if (filter == null) {
            filter = new DaJianCuXiaoPinAddFilter();
        }
        return filter;
    }

    /*
     * Filter results.
     */
    class DaJianCuXiaoPinAddFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults fr = new FilterResults();
            List<DaJianCuXiaoPinVo> list = new ArrayList<DaJianCuXiaoPinVo>();
            String com = SearchTextUtils.toSearchText(constraint.toString());
            for (DaJianCuXiaoPinVo vo : allItems) {
                if (SearchTextUtils.toSearchText(vo.getCxpName()).contains(com)) {
                    list.add(vo);
                }
            }
            fr.values = list;
            fr.count = list.size();
            return fr;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // items becomes the filtered list. From then on, removals hit both it and allItems
            // until a new result replaces it.
            items = (List<DaJianCuXiaoPinVo>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    public void setSelectHidden(boolean selectHidden) {
        this.selectHidden = selectHidden;
    }

    private static class DaJianCuXiaoPinAddViewHolder {
        ImageView selectView;
        TextView descView;
        TextView idView;
        TextView numberView;
        TextView specView;
    }

}
