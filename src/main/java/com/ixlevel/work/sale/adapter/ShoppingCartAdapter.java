/*
 * Shows the cart's products and lets each row be removed or have its quantity changed. The
 * constructor casts the context to ShoppingCartActivity; the adapter starts SelectNumActivity from
 * that activity and calls back into it after a deletion. updateProductNum records a new quantity
 * in numOverrides, and getView prefers those recorded numbers over each product's own count. A
 * deletion asks for confirmation in a MyDialog, removes the row from the shared list, and then has
 * the activity re-bind its listeners.
 */
package com.ixlevel.work.sale.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.widget.MyDialog;
import com.ixlevel.work.sale.SelectNumActivity;
import com.ixlevel.work.sale.ShoppingCartActivity;
import com.ixlevel.work.sale.domain.ProductVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShoppingCartAdapter extends BaseAdapter {
    private List<ProductVo> products;
    private LayoutInflater inflater;
    private Context context;
    private ShoppingCartActivity cartActivity;
    /**
     * Quantities recorded through updateProductNum, keyed by product id. An entry wins over
     * ProductVo.getNum when the row is drawn, and deleting a product does not remove its entry.
     */
    private HashMap<String, Integer> numOverrides;

    public ShoppingCartAdapter(Context context, List<ProductVo> products) {
        this.products = products == null ? new ArrayList<ProductVo>() : products;
        this.context = context;
        // Throws ClassCastException unless the context is a ShoppingCartActivity, so the adapter
        // can only be used from that screen.
        cartActivity = (ShoppingCartActivity) context;
        this.inflater = LayoutInflater.from(context);
        this.numOverrides = new HashMap<String, Integer>();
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
        ViewHolder holder = null;
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.shopping_cart_item_layout,
                    null);
            holder.pidView = (TextView) convertView.findViewById(R.id.tv_pid);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_pname);
            holder.specView = (TextView) convertView.findViewById(R.id.tv_pspec);
            holder.descriptionView = (TextView) convertView
                    .findViewById(R.id.tv_pdescription);
            holder.priceView = (TextView) convertView
                    .findViewById(R.id.tv_pprice);
            holder.selectedView = (ImageView) convertView
                    .findViewById(R.id.iv_sale_selected);
            holder.numView = (TextView) convertView
                    .findViewById(R.id.tv_pnum_msg);
            holder.actionButton = (Button) convertView.findViewById(R.id.btn_caozuo);
            holder.stockView = (TextView) convertView.findViewById(R.id.tv_pkc_msg);
            holder.stockLabelView = (TextView) convertView.findViewById(R.id.tv_pkc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ProductVo item = getProduct(position);
        String pId = item.getPid().toUpperCase();
        holder.pidView.setText(item.getProductName());
        holder.nameView.setVisibility(View.GONE);
        holder.specView.setText("规格：" + item.getSpec());
        holder.descriptionView.setText("描述：" + item.getDescription());
        holder.priceView.setText("价格：￥" + item.getPrice());
        // INVISIBLE keeps the stock views' space, so rows with and without stock keep the same
        // layout.
        if (item.isSubmitKc()) {
            holder.stockLabelView.setVisibility(View.VISIBLE);
            holder.stockView.setVisibility(View.VISIBLE);
            holder.stockView.setText(item.getKcnum() + "");
        } else {
            holder.stockLabelView.setVisibility(View.INVISIBLE);
            holder.stockView.setVisibility(View.INVISIBLE);
        }
        // For example, a product with num 3 and unit 箱 shows 3箱 until updateProductNum records 5
        // for its id; after that it shows 5箱 whatever num holds.
        if (numOverrides.containsKey(item.getPid())) {
            holder.numView
                    .setText(numOverrides.get(item.getPid()) + item.getUnit());
        } else {
            if (item.getNum() != 0) {
                holder.numView.setText(item.getNum() + item.getUnit());
            } else {
                holder.numView.setText("0" + item.getUnit());
            }
        }

        // Listeners are set on every bind, so a recycled row acts on the position it now shows
        // rather than the one it was created for.
        holder.selectedView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDeleteDialog(position);
            }
        });
        holder.actionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // ProductVo must be Serializable or Parcelable for this putExtra overload to
                // exist; the row position is sent alongside it, and request code 0 is used.
                Intent intent = new Intent(context, SelectNumActivity.class);
                intent.putExtra("data", item);
                intent.putExtra("position", position);
                ((Activity) context).startActivityForResult(intent, 0);
            }
        });

        return convertView;
    }

    private void showDeleteDialog(final int position) {
        TextView message = new TextView(context);
        android.view.ViewGroup.LayoutParams layoutParams =
                new android.view.ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        message.setLayoutParams(layoutParams);
        message.setText("确定删除吗？");
        message.setTextSize(20);
        MyDialog dialog = new MyDialog(context, "提示", message, true,
                new MyDialog.MyDialogListener() {

                    @Override
                    public void onClickListener() {
                        // Removes by the position captured when the row was bound. The list is the
                        // one passed in, so the caller's list shrinks too, and the refresh happens
                        // before the activity re-binds so it sees the updated list.
                        products.remove(position);
                        notifyDataSetChanged();
                        // The activity call is skipped once the activity is finishing, since the
                        // dialog's callback can arrive after the screen has started closing.
                        if (!cartActivity.isFinishing()) {
                            cartActivity.bindEventListener();
                        }
                    }
                });
        dialog.show();
    }

    /**
     * Records the new quantity under the product's id and redraws; the product passed in only
     * needs a matching id, not to be the same object held in the list.
     */
    public void updateProductNum(ProductVo product) {
        numOverrides.put(product.getPid(), product.getNum());
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        public TextView pidView;
        public TextView nameView;
        public TextView specView;
        public TextView descriptionView;
        public TextView priceView;
        public ImageView selectedView;
        public TextView numView;
        public TextView stockView;
        public TextView stockLabelView;
        public Button actionButton;
    }

}
