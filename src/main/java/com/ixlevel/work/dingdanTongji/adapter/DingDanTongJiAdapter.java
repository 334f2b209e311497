/*
 * Adapter for one of three order statistic lists, chosen by type: 0 shows products, 1 customers
 * and 2 salespeople. The constructor and setData cast the passed Object to the list for that type
 * and keep it in one of three fields, so only the field that matches type is ever read. getCount,
 * getItem, getTotalMoney and getView each switch on the same type. getView picks one of two row
 * layouts: a detailed product row for type 0 and a shared name, department and money row
 * otherwise. type never changes after construction, so recycled rows always match the current
 * layout.
 */
package com.ixlevel.work.dingdanTongji.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.dingdanTongji.domain.KeHuTongJiVo;
import com.ixlevel.work.dingdanTongji.domain.ShangPingTongJiVo;
import com.ixlevel.work.dingdanTongji.domain.YeWuYuanTongJiVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计详情列表的适配器
 * type 0: 商品统计, 1: 客户统计, 2: 业务员统计
 */
public class DingDanTongJiAdapter extends BaseAdapter {
    /**
     * Fixed at construction; selects both the list field and the row layout.
     */
    private int type;
    private List<ShangPingTongJiVo> productList;
    private List<KeHuTongJiVo> customerList;
    private List<YeWuYuanTongJiVo> staffList;
    private LayoutInflater inflater;
    private Context context;

    /**
     * data must be a List of the element class for type; the unchecked cast does not check the
     * elements, so a wrong list only fails later, when getView casts an item.
     */
    public DingDanTongJiAdapter(Context context, Object data, int type) {
        this.context = context;
        this.type = type;
        inflater = LayoutInflater.from(context);
        switch (type) {
            case 0:
                // A null list becomes empty, so getCount returns 0 instead of failing.
                if (data == null) {
                    data = new ArrayList<ShangPingTongJiVo>();
                }
                productList = (List<ShangPingTongJiVo>) data;
                break;
            case 1:
                if (data == null) {
                    data = new ArrayList<KeHuTongJiVo>();
                }
                customerList = (List<KeHuTongJiVo>) data;
                break;
            case 2:
                if (data == null) {
                    data = new ArrayList<YeWuYuanTongJiVo>();
                }
                staffList = (List<YeWuYuanTongJiVo>) data;
                break;

            // Any other type leaves all three lists null.
            default:
                break;
        }

    }

    /**
     * Same casting rules as the constructor; type cannot change here, so the data must match the
     * type given at construction.
     */
    public void setData(Object datas) {
        switch (type) {
            case 0:
                if (datas == null) {
                    datas = new ArrayList<ShangPingTongJiVo>();
                }
                productList = (List<ShangPingTongJiVo>) datas;

                break;
            case 1:
                if (datas == null) {
                    datas = new ArrayList<KeHuTongJiVo>();
                }
                customerList = (List<KeHuTongJiVo>) datas;
                break;
            case 2:
                if (datas == null) {
                    datas = new ArrayList<YeWuYuanTongJiVo>();
                }
                staffList = (List<YeWuYuanTongJiVo>) datas;
                break;

            default:
                break;
        }
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // An unknown type yields 0 rows.
        int count = 0;
        switch (type) {
            case 0:
                count = productList.size();
                break;
            case 1:
                count = customerList.size();
                break;
            case 2:
                count = staffList.size();
                break;

            default:
                break;
        }
        return count;
    }

    /**
     * Sums totalMoneys over every row of the active list, each passed through Double.valueOf; for
     * example, rows with 12.5 and 7.5 give 20.0. The sum is a binary double, so 0.1 plus 0.2 gives
     * 0.30000000000000004.
     */
    public double getTotalMoney() {
        double totalMoney = 0d;
        switch (type) {
            case 0:
                for (ShangPingTongJiVo vo : productList) {
                    totalMoney = totalMoney + Double.valueOf(vo.getTotalMoneys());
                }
                break;
            case 1:
                for (KeHuTongJiVo vo : customerList) {
                    totalMoney = totalMoney + Double.valueOf(vo.getTotalMoneys());
                }
                break;
            case 2:
                for (YeWuYuanTongJiVo vo : staffList) {
                    totalMoney = totalMoney + Double.valueOf(vo.totalMoneys);
                }
                break;

            default:
                break;
        }
        return totalMoney;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for an unknown type; otherwise position must lie within the active list.
        Object object = null;
        switch (type) {
            case 0:
                object = productList.get(position);
                break;
            case 1:
                object = customerList.get(position);
                break;
            case 2:
                object = staffList.get(position);
                break;

            default:
                break;
        }
        return object;
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so an id stays stable only while the list is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View view = null;
        ViewHolder viewHolder = null;
        // Only new rows inflate a layout; recycled rows reuse the holder in their tag, which works
        // because type, and so the layout, never changes.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Product rows fill name, spec, remark, price, amount and total; the other holder
            // fields stay null for this layout.
            if (type == 0) {
                view = inflater.inflate(R.layout.dingdan_item_sp_layout, null);
                viewHolder.nameView = (TextView) view
                        .findViewById(R.id.tv_spname);
                viewHolder.specView = (TextView) view
                        .findViewById(R.id.tv_guige);
                viewHolder.remarkView = (TextView) view
                        .findViewById(R.id.tv_beizhu);
                viewHolder.priceView = (TextView) view
                        .findViewById(R.id.tv_jiage);
                viewHolder.amountView = (TextView) view.findViewById(R.id.tv_shuliang_msg);
                viewHolder.totalView = (TextView) view
                        .findViewById(R.id.tv_zongjine);
            } else {
                // Customer and salesperson rows share this layout and fill only nameView, deptView
                // and moneyView.
                view = inflater.inflate(R.layout.dingdan_item_layout, null);
                viewHolder.nameView = (TextView) view
                        .findViewById(R.id.tv_spname);
                viewHolder.deptView = (TextView) view.findViewById(R.id.tv_bm);
                viewHolder.moneyView = (TextView) view
                        .findViewById(R.id.tv_jine_msg);
            }
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        switch (type) {
            case 0:
                ShangPingTongJiVo shangPingTongJiVo = (ShangPingTongJiVo) getItem(position);
                viewHolder.nameView.setText(shangPingTongJiVo.getProductName());
                viewHolder.specView.setText(shangPingTongJiVo.getSpec());
                viewHolder.remarkView.setText(shangPingTongJiVo.getDescription());
                // Price and money columns are prefixed with the ￥ sign.
                viewHolder.priceView.setText("￥" + shangPingTongJiVo.getPrice());
                // The price is written but then hidden, so it never shows.
                viewHolder.priceView.setVisibility(View.GONE);
                viewHolder.amountView.setText(shangPingTongJiVo.getTotalAmount());
                viewHolder.totalView.setText("￥"
                        + shangPingTongJiVo.getTotalMoneys());
                break;
            case 1:
                KeHuTongJiVo keHuTongJiVo = (KeHuTongJiVo) getItem(position);
                viewHolder.nameView.setText("" + keHuTongJiVo.getF_Name());
                // A missing customer type shows as empty text.
                if (TextUtils.isEmpty(keHuTongJiVo.getKhlxmc())) {
                    viewHolder.deptView.setText("");
                } else {
                    viewHolder.deptView.setText("" + keHuTongJiVo.getKhlxmc());
                }
                viewHolder.moneyView.setText("￥"
                        + keHuTongJiVo.getTotalMoneys());
                break;
            case 2:
                YeWuYuanTongJiVo yeWuYuanTongJiVo = (YeWuYuanTongJiVo) getItem(position);
                viewHolder.nameView.setText(yeWuYuanTongJiVo.UserName + "");
                viewHolder.deptView.setText(yeWuYuanTongJiVo.CategoryName + "");
                viewHolder.moneyView.setText("￥"
                        + yeWuYuanTongJiVo.totalMoneys);
                break;

            default:
                break;
        }
        return view;
    }

    private static class ViewHolder {
        TextView nameView;
        TextView specView;
        TextView remarkView;
        TextView priceView;
        TextView amountView;
        TextView totalView;
        TextView deptView;
        TextView moneyView;

    }
}
