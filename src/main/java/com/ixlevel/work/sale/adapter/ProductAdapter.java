/*
 * Backs a product picker in which the user ticks products, optionally narrowed by a name search.
 * Selections live in a map keyed by product id rather than by row position, so they survive
 * filtering and setProducts. Each row's tick icon is read from that map whenever the row is bound.
 * As in the customer list, allProducts holds the full set and products holds the filtered one that
 * getCount, getProduct and getView read. Callers toggle items with toggleProduct and read the
 * choice back with getSelectedProducts or getSelectedCount.
 */
package com.ixlevel.work.sale.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.SearchTextUtils;
import com.ixlevel.work.sale.domain.ProductVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class ProductAdapter extends BaseAdapter {
    /**
     * Five row icons; getView draws an index from 0 to 4, which matches this array's length.
     */
    private static final Integer[] ICON_RES = {
            R.drawable.xxcj_list_item_icon1,
            R.drawable.xxcj_list_item_icon2,
            R.drawable.xxcj_list_item_icon3,
            R.drawable.xxcj_list_item_icon4,
            R.drawable.xxcj_list_item_icon5};

    private List<ProductVo> products;
    private List<ProductVo> allProducts;
    private LayoutInflater inflater;
    private Context context;
    private Random random;
    private ProductFilter filter;

    /**
     * Keyed by product id, so a product appears at most once however often it is toggled, and two
     * entries sharing an id count as one selection.
     */
    private HashMap<String, ProductVo> selectedProducts = null;
    private boolean[] selectionFlags = null;
    private boolean selectable = true;

    public ProductAdapter(Context context, List<ProductVo> products) {
        if (products == null) {
            products = new ArrayList<ProductVo>();
        }
        this.products = products;
        this.allProducts = products;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.selectionFlags = new boolean[products.size()];

        for (int i = 0; i < selectionFlags.length; i++) {
            selectionFlags[i] = false;
        }
        selectedProducts = new HashMap<String, ProductVo>();
        random = new Random();
    }

    /**
     * 获得选中的产品
     */
    public List<ProductVo> getSelectedProducts() {
        // Returns a new list on each call, so callers can change it without touching the
        // selection; the order follows the HashMap, not the display order.
        return new ArrayList<ProductVo>(selectedProducts.values());
    }

    /**
     * Adds the product if its id is absent and removes it otherwise. It does not refresh the list,
     * so the caller must trigger a redraw for the tick icon to change.
     */
    public void toggleProduct(ProductVo item) {
        if (selectedProducts.containsKey(item.getPid())) {
            selectedProducts.remove(item.getPid());
        } else {
            selectedProducts.put(item.getPid(), item);
        }
    }

    public int getSelectedCount() {
        return selectedProducts.size();
    }

    /**
     * Resets both lists to the new data, dropping any active filter, but leaves the selection map
     * as it is, so ids chosen earlier stay selected if they reappear.
     */
    public void setProducts(List<ProductVo> products) {
        if (products == null) {
            products = new ArrayList<ProductVo>();
        }
        this.products = products;
        this.allProducts = products;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return getProduct(position);
    }

    public ProductVo getProduct(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view is assumed to carry a holder, since only views inflated below are ever
        // returned from here.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.select_product_item_layout,
                    null);
            holder = new ViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.selectView = (ImageView) convertView
                    .findViewById(R.id.iv_select);
            holder.descriptionView = (TextView) convertView
                    .findViewById(R.id.tv_miaoshu_msg);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.specView = (TextView) convertView
                    .findViewById(R.id.tv_spec_msg);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ProductVo product = getProduct(position);
        holder.nameView.setText(product.getProductName());
        holder.specView.setText(product.getSpec());
        holder.descriptionView.setText(product.getDescription());

        // 随机图标-----------
        int index = random.nextInt(5);
        // A new index is drawn on every bind, so the same product can show a different icon after
        // scrolling or a refresh.
        holder.iconView.setImageResource(ICON_RES[index]);

        // The tick comes from the id map, not from the row position, so it stays correct after
        // filtering moves rows around.
        if (selectedProducts.containsKey(product.getPid()) == true) {
            holder.selectView.setImageResource(R.drawable.khbf_select_pro_an_icon);
        } else {
            holder.selectView.setImageResource(R.drawable.off_task_select_icon);
        }

        return convertView;
    }

    private static class ViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView specView;
        TextView descriptionView;
        ImageView selectView;
    }

    public Filter getProductFilter() {
        if (filter == null) {
            filter = new ProductFilter();
        }
        return filter;
    }

    class ProductFilter extends Filter {

        /**
         * Matches normalized names by substring against the full set, independent of whatever the
         * current filtered list holds.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            List<ProductVo> filterProducts = new ArrayList<ProductVo>();

            String prefix = SearchTextUtils.normalize(constraint.toString());

            for (ProductVo product : allProducts) {
                if (SearchTextUtils.normalize(product.getProductName()).contains(prefix)) {
                    filterProducts.add(product);
                }
            }
            results.values = filterProducts;
            results.count = filterProducts.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // Swaps in the result list; an empty result invalidates the list rather than
            // refreshing it.
            products = (List<ProductVo>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

}
