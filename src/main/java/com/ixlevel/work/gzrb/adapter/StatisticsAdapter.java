/*
 * Shows one of four two-column statistics tables, chosen by a type fixed at construction: visit
 * durations, or product purchases, sales or stock. type decides which list getCount and getItem
 * read and which field fills the right column. The two lists start null and are filled by their
 * setters, each of which redraws the list.
 */
package com.ixlevel.work.gzrb.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.gzrb.domain.FenjiuGzrbVo;

import java.util.ArrayList;
import java.util.List;

public class StatisticsAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    // 0：拜访时长   1：产品购进  2：产品销货   3：产品库存
    private int type=0;
    private List<FenjiuGzrbVo.VisitDurationDetail> visitDurations;
    private List<FenjiuGzrbVo.ProductDetail> productDetails;

    /**
     * No list is created here, so the table stays empty until the setter matching type is called.
     */
    public StatisticsAdapter(Context context,int type){
        this.context=context;
        inflater=LayoutInflater.from(context);
        this.type=type;
    }

    public void setVisitDurations(List<FenjiuGzrbVo.VisitDurationDetail> visitDurations) {
        // Null becomes an empty list, so after this call count and item lookups for type 0 can go
        // ahead.
        this.visitDurations = visitDurations==null?new ArrayList<FenjiuGzrbVo.VisitDurationDetail>():visitDurations;
        notifyDataSetChanged();
    }

    public void setProductDetails(List<FenjiuGzrbVo.ProductDetail> productDetails) {
        this.productDetails = productDetails==null?new ArrayList<FenjiuGzrbVo.ProductDetail>():productDetails;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Treats a list that was never set as empty, so the table can be shown before data
        // arrives.
        int count=0;
        switch(type){
            case 0:
                count=visitDurations==null?0:visitDurations.size();
                break;
            case 1:
            case 2:
            case 3:
                count=productDetails==null?0:productDetails.size();
                break;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount this does not check for null; getView only calls it for positions below
        // getCount, which stays 0 until the matching list is set.
        Object item = null;
        switch(type){
            case 0:
                item=visitDurations.get(position);
                break;
            case 1:
            case 2:
            case 3:
                item=productDetails.get(position);
                break;
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view=null;
        if(null==convertView){
            holder=new ViewHolder();
            view=inflater.inflate(R.layout.fenjiu_gzrb_show_data_item_layout,null);
            holder.leftText=(TextView)view.findViewById(R.id.tv_left);
            holder.rightText=(TextView)view.findViewById(R.id.tv_right);
            view.setTag(holder);
        }else{
            view=convertView;
            holder=(ViewHolder)view.getTag();
        }
        // Cases 1 to 3 share ProductDetail rows and differ only in the right column: purchases,
        // sales or stock.
        switch (type){
            case 0:
                FenjiuGzrbVo.VisitDurationDetail v= (FenjiuGzrbVo.VisitDurationDetail) getItem(position);
                // The empty-string prefix turns the field into text for setText.
                holder.leftText.setText(""+v.cusName);
                String dur=v.visitDur;
                if(!TextUtils.isEmpty(dur)) {
                    // seconds rounded up to whole minutes
                    int durInt = Integer.valueOf(dur);
                    // Example: "125" gives 2 with remainder 5, so 3分 is shown; "120" gives exactly
                    // 2分. Text that is not a whole number makes Integer.valueOf throw
                    // NumberFormatException.
                    int quotient = durInt / 60;
                    int remainder = durInt % 60;
                    if(remainder!=0){
                        quotient+=1;
                    }
                    holder.rightText.setText(quotient+"分");
                }else{
                    // An empty or null duration clears the right column, so a recycled row shows
                    // no stale value.
                    holder.rightText.setText("");
                }
                break;
            case 1:
                FenjiuGzrbVo.ProductDetail p= (FenjiuGzrbVo.ProductDetail) getItem(position);
                holder.leftText.setText(""+p.product);
                holder.rightText.setText(""+p.purchases);
                break;
            case 2:
                FenjiuGzrbVo.ProductDetail p1= (FenjiuGzrbVo.ProductDetail) getItem(position);
                holder.leftText.setText(""+p1.product);
                holder.rightText.setText(""+p1.sales);
                break;
            case 3:
                FenjiuGzrbVo.ProductDetail p2= (FenjiuGzrbVo.ProductDetail) getItem(position);
                holder.leftText.setText(""+p2.product);
                holder.rightText.setText(""+p2.stock);
                break;
        }
        return view;
    }

    private static class ViewHolder{
        TextView leftText,rightText;
    }
}
