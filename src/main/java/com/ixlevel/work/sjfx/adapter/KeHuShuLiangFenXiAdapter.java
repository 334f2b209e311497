/*
 * Lists ZddfbBean rows, each showing getQyscmc and getQyzddsl in its item layout, with an optional
 * change to the right-hand arrow. The constructor copies the given rows into the adapter's own
 * list. No method changes that list afterwards, so the row count is fixed at construction.
 */
package com.ixlevel.work.sjfx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.sjfx.domain.KeHuShuLiangFenXiVo;

import java.util.ArrayList;
import java.util.List;

public class KeHuShuLiangFenXiAdapter extends BaseAdapter {

    /**
     * The adapter owns this list. Because it starts empty, a null or empty argument gives zero
     * rows.
     */
    private List<KeHuShuLiangFenXiVo.ZddfbBean> items = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    /**
     * Read in bindView at bind time, so rows already on screen change only when they are drawn
     * again.
     */
    private boolean showArrow = false;

    public KeHuShuLiangFenXiAdapter(Context context,
                                    List<KeHuShuLiangFenXiVo.ZddfbBean> factories) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        if (factories == null || factories.isEmpty()) {
            return;
        }
        this.items.addAll(factories);
    }

    public void setShowArrow(boolean showArrow) {
        this.showArrow = showArrow;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getDataItem(position);
    }

    public KeHuShuLiangFenXiVo.ZddfbBean getDataItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.data_analysis_ke_hu_shu_liang_fen_xi_item_layout, null);
            // The holder is created once per inflated view and reused through the tag.
            convertView.setTag(new ZddfbViewHolder(convertView));
        }
        bindView(getDataItem(position), (ZddfbViewHolder) convertView.getTag());
        return convertView;
    }

    private void bindView(KeHuShuLiangFenXiVo.ZddfbBean dataItem, ZddfbViewHolder viewHolder) {
        // Acts only when showArrow is true, and then sets the arrow to INVISIBLE. When it is
        // false, the arrow keeps whatever visibility the layout or an earlier bind gave it.
        if (this.showArrow) {
            viewHolder.arrowView.setVisibility(View.INVISIBLE);
        }
        viewHolder.textView.setText(dataItem.getQyscmc());
        viewHolder.textSlView.setText(dataItem.getQyzddsl());
    }

    protected class ZddfbViewHolder {

        private TextView textView;
        private ImageView arrowView;
        private TextView nameView;
        private TextView textSlView;

        public ZddfbViewHolder(View convertView) {
            // tv_text comes from the base library's R class, while the other ids come from the
            // app's R.
            this.textView = (TextView) convertView
                    .findViewById(xin.lsxjh.baselibrary.R.id.tv_text);
            this.textSlView = (TextView) convertView
                    .findViewById(R.id.tv_text_sl);
            this.nameView = (TextView) convertView
                    .findViewById(R.id.tv_name);
            this.arrowView = (ImageView) convertView
                    .findViewById(R.id.iv_right);
        }
    }
}
