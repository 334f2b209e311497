/*
 * Shows a list of IDText entries with a check icon and lets the user pick several of them.
 * Selection is kept apart from the displayed list in a map keyed by id, so it survives setItems
 * replacing the list and can be preset with addSelected; toggleSelected flips one row and redraws,
 * getView picks the icon from that map, and getSelectedItems returns the chosen entries.
 */
package com.ixlevel.work.fangandengji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.fangandengji.domain.IDText;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 可多选的IDText列表
 */

public class IdTextSelectAdapter extends BaseAdapter {
    private List<IDText> items;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Keyed by IDText id, so two entries with the same id count as one selection and the later put
     * wins.
     */
    private Map<String, IDText> selectedItems = new HashMap<>();

    /**
     * Unlike the other adapters in this package, items may stay null here; getCount then reports
     * 0.
     */
    public IdTextSelectAdapter(List<IDText> items, Context context) {
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setItems(List<IDText> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Adds to, rather than replaces, the current selection and does not call notifyDataSetChanged,
     * so rows already on screen change their icons on the next redraw.
     */
    public void addSelected(List<IDText> idTexts) {
        if (idTexts == null) {
            return;
        }
        for (IDText idText : idTexts) {
            selectedItems.put(idText.getId(), idText);
        }
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    public IDText getItemAt(int position) {
        if (items == null) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.bankuai_item_select_layout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        IDText item = getItemAt(position);
        holder.nameView.setText(item.getText());
        // Membership is checked by id, not by object, so a preselected IDText from another list
        // still marks the row that has the same id.
        if (selectedItems.containsKey(item.getId())) {
            holder.selectedIcon.setImageResource(R.drawable.khbf_select_pro_an_icon);
        } else {
            holder.selectedIcon.setImageResource(R.drawable.off_task_select_icon);
        }
        return convertView;
    }

    /**
     * Example: tapping a row whose id is in the map removes it and shows the off icon after the
     * redraw; tapping it again puts it back.
     */
    public void toggleSelected(int position) {
        IDText item = getItemAt(position);
        if (selectedItems.containsKey(item.getId())) {
            selectedItems.remove(item.getId());
        } else {
            selectedItems.put(item.getId(), item);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the HashMap's live values view, in no fixed order, so later toggles show through it.
     */
    public Collection<IDText> getSelectedItems() {
        return selectedItems.values();
    }

    private static class ViewHolder {
        private ImageView selectedIcon;
        private TextView nameView;

        public ViewHolder(View root) {
            selectedIcon = (ImageView) root.findViewById(R.id.iv_sale_selected);
            nameView = (TextView) root.findViewById(R.id.tv_pname);
        }
    }
}
