/*
 * Feeds customer records into a list of selectable customer rows, each showing a name, a type name
 * and a rounded avatar fetched through the shared image loader. The adapter keeps two list
 * references: allCustomers holds the full set given at construction, and customers holds the list
 * currently displayed. CustomerFilter builds a new sub-list from allCustomers by matching
 * normalized names and swaps it into customers. getCount, getCustomer and getView therefore all
 * read the filtered view, while the full set stays untouched for the next query.
 */
package com.ixlevel.work.sale.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.ixlevel.work.khda.domain.FenJiuKhdaVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class CustomerAdapter extends BaseAdapter {
    private List<FenJiuKhdaVo> customers;
    /**
     * Holds the same list as customers until a filter result replaces customers; filtering always
     * starts from this full set, so narrowing and then widening a query brings earlier matches
     * back.
     */
    private List<FenJiuKhdaVo> allCustomers;
    private LayoutInflater inflater;
    private Context context;
    private CustomerFilter filter;
    private DisplayImageOptions imageOptions;

    public CustomerAdapter(Context context, List<FenJiuKhdaVo> customers) {
        if (customers == null) {
            customers = new ArrayList<FenJiuKhdaVo>();
        }
        this.customers = customers;
        this.allCustomers = customers;
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        // One option set is reused for every row: the same drawable shows while loading, for an
        // empty URI and on failure, results are cached in memory and on disk, and corners are
        // rounded with a radius of 10.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.kc_title_icon)
                .showImageForEmptyUri(R.drawable.kc_title_icon)
                .showImageOnFail(R.drawable.kc_title_icon).cacheInMemory(true)
                .cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(10))
                .considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Created on first request and then reused, so every query goes through the same Filter
     * instance.
     */
    public Filter getCustomerFilter() {
        if (filter == null) {
            filter = new CustomerFilter();
        }
        return filter;
    }

    @Override
    public int getCount() {
        return customers.size();
    }

    @Override
    public Object getItem(int position) {
        return getCustomer(position);
    }

    public FenJiuKhdaVo getCustomer(int position) {
        return customers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled view that has no holder tag is treated like a missing one and is inflated
        // anew.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.select_kh_item_layout, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_khmc);
            holder.typeView = (TextView) convertView.findViewById(R.id.tv_khlx);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_avatar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FenJiuKhdaVo customer = getCustomer(position);
        // Concatenating with an empty string always yields a String, so a null name prints as the
        // text null instead of throwing.
        holder.nameView.setText(customer.getName() + "");
        holder.typeView.setText(customer.getKhlxmc());
        String url = customer.getSlt1();
        // The stored avatar value is a path, which is prefixed with the fixed image server base
        // before loading.
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().displayImage("http://images.example:8090" +
                    url, holder.avatarView, imageOptions);
        } else {
            // Loading with a null URI still goes through the loader, so the configured empty-URI
            // drawable replaces whatever avatar a recycled row showed last.
            ImageLoader.getInstance().displayImage(null, holder.avatarView, imageOptions);
        }
        return convertView;
    }

    private static class ViewHolder {
        public TextView nameView;
        public TextView typeView;
        public ImageView avatarView;
    }

    @SuppressWarnings("unchecked")
    class CustomerFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            List<FenJiuKhdaVo> filterCustomers = new ArrayList<FenJiuKhdaVo>();

            String prefix = SearchTextUtils.normalize(constraint.toString());

            for (FenJiuKhdaVo customer : allCustomers) {
                if (SearchTextUtils.normalize(customer.getName()).contains(prefix)) {
                    filterCustomers.add(customer);
                }
            }
            results.values = filterCustomers;
            results.count = filterCustomers.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // Runs on the UI thread and replaces the displayed list with the new sub-list; an
            // empty result invalidates the list instead of refreshing it.
            customers = (List<FenJiuKhdaVo>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

}
