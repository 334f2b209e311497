/*
 * Lists ProductVo items as single text rows in the tv_msg view of khbf_select_pro_item_layout.
 * Each label is built from the product's name, description and spec. The list is fixed at
 * construction, and a null argument becomes an empty list. getView reuses rows through a
 * ViewHolder kept in each view's tag. AddChukuRukuActivity builds the same label format when it
 * shows a product picked in the search screen.
 */
package com.ixlevel.work.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.sale.domain.ProductVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表适配器，显示商品名称、描述和规格
 */
public class ProductAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater;

    private List<ProductVo> products;

    /**
     * 构造函数
     *
     * @param context  上下文
     * @param products 商品列表
     */
    public ProductAdapter(Context context, List<ProductVo> products) {
        super();
        // Replacing null with an empty list lets getCount return 0 instead of failing.
        this.products = products == null ? new ArrayList<ProductVo>() : products;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return products.size();
    }

    /**
     * 获取某个位置的实体数据
     *
     * @param position 选择项位置
     * @return 该位置的商品
     */
    public ProductVo getProduct(int position) {
        return products.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getProduct(position);
    }


    @Override
    public long getItemId(int position) {
        // The position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = null;
        // Inflation and lookup run only when no recycled view is supplied; recycled rows read the
        // holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.khbf_select_pro_item_layout,
                    null);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_msg);
            convertView.setTag(holder);
            view = convertView;
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        ProductVo product = getProduct(position);
        StringBuilder builder = new StringBuilder();
        // The bare name is used only when spec and description are both empty. Otherwise the label
        // reads name(description/spec): name "A", description "B" and spec "C" give "A(B/C)".
        if (TextUtils.isEmpty(product.getSpec()) && TextUtils.isEmpty(product.getDescription())) {
            builder.append(product.getProductName());
        } else {
            builder.append(product.getProductName()).append('(');
            builder.append(product.getDescription()).append('/');
            builder.append(product.getSpec()).append(')');
        }

        holder.nameText.setText(builder.toString() + "");
        return view;
    }

    private static class ViewHolder {
        TextView nameText;
    }
}
