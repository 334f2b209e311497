/*
 * Shows products for the user to pick, marking each row whose product id is in a set of selected
 * ids, and lets a name search narrow which rows appear. The adapter holds the full list and a
 * visible list. Both refer to the same list until the filter swaps in a new list of matches taken
 * from the full list. Selected ids are added through addSelected or addSelectedAll and are read
 * only while a row is drawn, so a mark added after rows appear shows once the list next redraws.
 * setProducts resets both lists and redraws.
 */
package com.ixlevel.work.khbf.adapter;

import android.content.Context;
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
import com.ixlevel.work.sale.domain.ProductVo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * 选择商品的 Adapter
 *
 */

public class ProductSelectAdapter extends BaseAdapter {
    /**
     * Full list that every search runs over; filtering never changes it.
     */
    private List<ProductVo> products;
    /**
     * Product ids drawn with the select mark; being a set, an id added twice is held once.
     */
    private Set<String> selectedPids = null;

    /**
     * List read by getCount, getProduct and getView; it is the same reference as products until
     * publishResults replaces it with a match list.
     */
    private List<ProductVo> visibleProducts;

    private Context context;
    private LayoutInflater inflater;
    /**
     * Picks the decorative icon each time a row is drawn.
     */
    private Random random;
    /**
     * Kept in each row view's tag so a recycled row reuses its found child views instead of
     * calling findViewById again.
     */
    private static class ViewHolder {
        ImageView icon, selectIcon;
        TextView descView, nameView, specView;
    }

    /**
     * getView picks an index with nextInt(5), from 0 to 4, so this array needs at least five
     * entries.
     */
    private static final Integer[] ICONS  = new Integer[] {
            R.drawable.xxcj_list_item_icon1, R.drawable.xxcj_list_item_icon2,
            R.drawable.xxcj_list_item_icon3, R.drawable.xxcj_list_item_icon4,
            R.drawable.xxcj_list_item_icon5};

    public ProductSelectAdapter(Context context, List<ProductVo> products) {
        // A null list becomes empty, so getCount returns 0 instead of throwing.
        if (products == null)
            products = new ArrayList<ProductVo>();
        this.products = products;
        this.visibleProducts = products;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.selectedPids = new HashSet<String>();
        this.random = new Random();
    }

    public void addSelected(String productId) {
        // Null or empty ids are ignored and never reach the set.
        if (TextUtils.isEmpty(productId))
            return;
        if (!this.selectedPids.contains(productId)) {
            this.selectedPids.add(productId);
        }
    }

    /**
     * A null array is ignored; each element goes through addSelected, so empty entries inside it
     * are dropped too.
     */
    public void addSelectedAll(String[] productIds) {
        if (productIds == null)
            return;
        for (String pid: productIds) {
            addSelected(pid);
        }
    }

    @Override
    public int getCount() {
        return this.visibleProducts.size();
    }

    /**
     * Position indexes the visible list, so after a search position 0 is the first match, not the
     * first product overall.
     */
    public ProductVo getProduct(int position) {
        return this.visibleProducts.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getProduct(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids refer to different products once a search changes the
        // visible list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and finds child views only when no recycled row is given; otherwise the holder
        // comes from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.sale_product_select_khbf_item_layout, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.iv_select);
            holder.descView = (TextView) convertView.findViewById(R.id.tv_miaoshu_msg);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.specView = (TextView) convertView.findViewById(R.id.tv_spec_msg);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ProductVo product = getProduct(position);
        // A new random icon is chosen on every draw, so the same product's icon can change when
        // the list scrolls or refreshes.
        int drawableIndex = random.nextInt(5);
        holder.icon.setImageResource(ICONS[drawableIndex]);
        holder.descView.setText(product.getDescription());
        holder.nameView.setText(product.getProductName());
        holder.specView.setText(product.getSpec());
        // The mark depends on the product's pid, not its row, so a selected product keeps its mark
        // when a search moves it to another position.
        if (this.selectedPids.contains(product.getPid())) {
            holder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Created on first request and then reused for later searches.
     */
    private ProductFilter filter;
    public Filter getProductFilter() {
        if (this.filter == null)
            this.filter = new ProductFilter();
        return this.filter;
    }

    /**
     * Points both lists at the new list, which drops any active search result; the selected ids
     * are kept.
     */
    public void setProducts(List<ProductVo> products) {
        this.products = products;
        this.visibleProducts = products;
        this.notifyDataSetChanged();
    }

    /**
     * Inner class so it can read products and replace visibleProducts; Android's Filter runs
     * performFiltering off the main thread and publishResults on it.
     */
    class ProductFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence key) {
            FilterResults result = new FilterResults();
            final ArrayList<ProductVo> filterResult = new ArrayList<ProductVo>();
            // The query and each name go through the same normalize call and match by substring,
            // so a normalized query "ab" keeps a product whose normalized name is "xaby".
            String filter = SearchTextUtils.normalize(key.toString());
            for (ProductVo v: products) {
                String name = SearchTextUtils.normalize(v.getProductName());
                if (name.contains(filter)) {
                    filterResult.add(v);
                }
            }

            // Matches go in a fresh list, so the full products list is never altered by a search.
            result.values = filterResult;
            result.count = filterResult.size();

            return result;
        }

        @Override
        protected void publishResults(CharSequence key, FilterResults result) {
            // With no matches the list is invalidated rather than just changed.
            visibleProducts = (List<ProductVo>) result.values;
            if (result.count > 0) {
                notifyDataSetChanged();
            }else{
                notifyDataSetInvalidated();
            }
        }
    }
}
