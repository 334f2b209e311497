/*
 * Backs a product spinner whose first entry is a 请选择 placeholder, so position 0 means no product
 * chosen. getView and getDropDownView both build rows through buildView, each with its own layout.
 * indexOfPid turns a stored pid back into a spinner position.
 */
package com.ixlevel.work.khda.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlevel.work.sale.domain.ProductVo;

import java.util.ArrayList;
import java.util.List;

public class ProductSpinnerAdapter extends BaseAdapter {
    private List<ProductVo> products;
    private Context context;
    private int itemLayout;
    /**
     * Starts at 0, which names no layout resource, so setDropDownLayout must be called before the
     * drop-down opens.
     */
    private int dropDownLayout;
    private LayoutInflater inflater;

    public ProductSpinnerAdapter(List<ProductVo> products, Context context,
            int itemLayout) {
        // When a list is given, the placeholder is inserted into the caller's own list, so that
        // list grows by one element.
        if (products == null) {
            products = new ArrayList<ProductVo>();
        }
        
        // 添加“请选择”占位项
        ProductVo vo = new ProductVo();
        vo.setProductName("请选择");
        products.add(0, vo);
        
        this.inflater = LayoutInflater.from(context);
        this.products = products;
        this.context = context;
        this.itemLayout = itemLayout;
    }

    /**
     * Returns the first position whose pid matches. An empty pid or no match gives 0, the
     * placeholder.
     */
    public int indexOfPid(String pid) {
        if (TextUtils.isEmpty(pid)) {
            return 0;
        }
        for (int i = 0; i < products.size(); i++) {
            ProductVo vo = products.get(i);
            if (pid.equals(vo.getPid())) {
                return i;
            }
        }
        return 0;
    }

    public void setDropDownLayout(int dropDownLayout) {
        this.dropDownLayout = dropDownLayout;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return getVo(position);
    }

    public ProductVo getVo(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return buildView(position, convertView, parent, dropDownLayout);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return buildView(position, convertView, parent, itemLayout);
    }

    private final class SpinnerViewHolder {
        public TextView textView;
    }

    /**
     * 创建视图
     */
    private View buildView(int position, View convertView, ViewGroup parent,
            int layout) {
        SpinnerViewHolder holder;
        View newConvertView = convertView;
        if (newConvertView == null) {
            newConvertView = inflater.inflate(layout, null);
            // Both layouts must contain a TextView with id android.R.id.text1. Ellipsizing is
            // turned off so long text is not cut short.
            TextView textView = (TextView) newConvertView.findViewById(android.R.id.text1);
            holder = new SpinnerViewHolder();
            holder.textView = textView;
            holder.textView.setEllipsize(null);
            newConvertView.setTag(holder);
        } else {
            holder = (SpinnerViewHolder) newConvertView.getTag();
        }
        ProductVo vo = products.get(position);
        holder.textView.setPadding(20, 20, 20, 20);
        // Builds the name, a space, then spec, "/unit" and " description", skipping each empty
        // part. For example, spec 500ml and unit 瓶 with no description give "<name> 500ml/瓶".
        StringBuilder sb = new StringBuilder();
        sb.append(vo.getProductName()).append(" ");
        if (!TextUtils.isEmpty(vo.getSpec())) {
            sb.append(vo.getSpec());
        }
        if (!TextUtils.isEmpty(vo.getUnit())) {
            sb.append("/").append(vo.getUnit());
        }
        if (!TextUtils.isEmpty(vo.getDescription())) {
            sb.append(" ").append(vo.getDescription());
        }
        holder.textView.setText(sb);
        return newConvertView;
    }
}
