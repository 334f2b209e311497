/*
 * Shows IDText entries as named rows with a selection icon, supports search by text, and keeps a
 * selection that outlives filtering. allItems is the full list and items the one on screen; the
 * filter builds items from allItems, and setItems resets both. The selection lives in selectedMap
 * keyed by id, so whether a row looks selected depends only on its id, not on its position or the
 * current filter. The toggle, select-all, clear and invert methods all redraw via
 * notifyDataSetChanged, and getSelected reads the result out.
 */
package com.ixlevel.work.khda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.SearchTextUtils;
import com.ixlevel.work.fangandengji.domain.IDText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IDTextAdapter extends BaseAdapter {
    private Context context;
    private List<IDText> allItems;
    private List<IDText> items;
    private LayoutInflater inflater;
    private IDTextFilter filter;

    /**
     * Maps id to entry. The keys decide each row's icon, and the values are what getSelected
     * returns.
     */
    private HashMap<String, IDText> selectedMap = new HashMap<String, IDText>();
    private boolean checkHidden = false;

    /**
     * Create an adapter for selectable id/text entries.
     *
     * @param context context used to inflate rows
     * @param times   entries to show
     */
    public IDTextAdapter(Context context, List<IDText> times) {
        if (times == null) {
            times = new ArrayList<IDText>();
        }
        this.context = context;
        this.items = times;
        this.allItems = times;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * When true, getView sets each row's selection icon to GONE.
     */
    public void setCheckHidden(boolean checkHidden) {
        this.checkHidden = checkHidden;
    }

    public Filter getFilter() {
        if (filter == null) {
            filter = new IDTextFilter();
        }
        return filter;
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

    public IDText getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductItemHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.jing_xiao_shang_item_layout, null);
            holder = new ProductItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ProductItemHolder) convertView.getTag();
        }

        IDText item = getItemAt(position);
        holder.getNameTv().setText(item.getText());
        // Chooses the selected or unselected drawable by looking up the item's id in selectedMap.
        if (selectedMap.containsKey(item.getId())) {
            holder.getSelectedIcon().setImageResource(R.drawable.khbf_select_pro_an_icon);
        } else {
            holder.getSelectedIcon().setImageResource(R.drawable.off_task_select_icon);
        }

        if (checkHidden) {
            holder.getSelectedIcon().setVisibility(View.GONE);
        }

        return convertView;
    }

    /*
     * Filter results.
     */
    class IDTextFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults fr = new FilterResults();
            List<IDText> list = new ArrayList<IDText>();
            String com = SearchTextUtils.toSearchText(constraint.toString());
            for (IDText vo : allItems) {
                String content = SearchTextUtils.toSearchText(vo.getText());
                if (content.contains(com)) {
                    list.add(vo);
                }
            }
            fr.values = list;
            fr.count = list.size();
            return fr;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // items becomes the filtered list. selectedMap is left alone, so entries hidden by the
            // filter stay selected.
            items = (List<IDText>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    /**
     * 选择/取消选择
     *
     * @param item 要切换的条目
     */
    public void toggleSelect(IDText item) {
        // Whether the id is already in the map decides the direction, so an item sharing an id
        // with a selected entry deselects it.
        if (selectedMap.containsKey(item.getId())) {
            selectedMap.remove(item.getId());
        } else {
            selectedMap.put(item.getId(), item);
        }
        notifyDataSetChanged();
    }

    /**
     * 选择/取消选择
     *
     * @param list 要切换的条目
     */
    public void toggleSelectList(List<IDText> list) {
        if (list == null) {
            return;
        }

        // Each entry toggles on its own, so an id listed twice is toggled twice and ends where it
        // began. With A selected and the list [A, B], A is cleared and B is selected.
        for (IDText text : list) {
            if (selectedMap.containsKey(text.getId())) {
                selectedMap.remove(text.getId());
            } else {
                selectedMap.put(text.getId(), text);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Iterates allItems, so entries hidden by the current filter are selected too.
     */
    public void selectAll() {
        for (IDText text : allItems) {
            selectedMap.put(text.getId(), text);
        }
        notifyDataSetChanged();
    }

    /**
     * 清空所有选择项
     */
    public void clearSelection() {
        if (selectedMap != null) {
            selectedMap.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * 反选
     */
    public void invertSelection() {
        if (selectedMap == null) {
            for (IDText text : allItems) {
                selectedMap.put(text.getId(), text);
            }
        } else {
            // Flips every entry in allItems, so with entries A, B and C and only A selected, the
            // result is B and C. Selected ids that are not in allItems stay in the map.
            for (IDText text : allItems) {
                if (selectedMap.containsKey(text.getId())) {
                    selectedMap.remove(text.getId());
                } else {
                    selectedMap.put(text.getId(), text);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Null becomes an empty list. Both lists point to the new one, which drops any filter result,
     * while selectedMap keeps ids from earlier lists.
     */
    public void setItems(List<IDText> items) {
        if (items == null) {
            items = new ArrayList<IDText>();
        }
        this.items = items;
        this.allItems = items;
        notifyDataSetChanged();
    }

    /**
     * Returns a new list in HashMap order rather than display order. Callers may change it without
     * affecting the selection.
     */
    public List<IDText> getSelected() {
        return new ArrayList<IDText>(selectedMap.values());
    }
}
