/*
 * Turns a list of customer archive records into list rows and moves the customer now being visited
 * to the front. That customer's id is read from KhbfConfigUtils once, when the adapter is built.
 * Each row is bound through a cached view holder and shows the name, type, phone with contact,
 * entry time, share status, distance, address and a thumbnail. The stored visiting id sets the
 * visit button's label and decides whether a new visit may start. The row's buttons open the visit
 * start, visit main or archive edit screens. getFilter narrows displayList by a pinyin substring
 * match over allItems, which keeps the full ordered set.
 */
package com.ixlevel.work.khda.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.SearchTextUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.work.khbf.FenjiuKhbfMainActivity;
import com.ixlevel.work.khbf.KhbfStartActivity;
import com.ixlevel.work.khbf.utils.KhbfConfigUtils;
import com.ixlevel.work.khda.KhdaAddOrUpdateActivity;
import com.ixlevel.work.khda.domain.FenJiuKhdaVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户列表Adapter
 *
 */
public class CustomerAdapter extends BaseAdapter {
    /**
     * Full ordered set that the filter searches; it starts as the same list object as displayList.
     */
    private List<FenJiuKhdaVo> allItems;
    /**
     * Rows currently shown; the filter replaces it in publishResults, while allItems stays
     * unchanged.
     */
    private List<FenJiuKhdaVo> displayList;
    private Context context;
    private LayoutInflater inflater;
    private CustomerFilter filter;
    /**
     * Set only in the constructor, so this adapter keeps the visiting state it saw when it was
     * built.
     */
    private String visitingKhdaId;
    private boolean selectable = false;
    /**
     * Shared by every row: the title icon stands in while loading, for an empty URI and on
     * failure. Images are cached in memory and on disk and drawn with 10-pixel rounded corners.
     * RGB_565 stores each pixel in two bytes instead of four.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.kc_title_icon).showImageForEmptyUri(
                    R.drawable.kc_title_icon).showImageOnFail(
                    R.drawable.kc_title_icon).cacheInMemory(true).cacheOnDisk(true)
            .displayer(new RoundedBitmapDisplayer(10)).considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(
                    Bitmap.Config.RGB_565).build();

    /**
     * A null list becomes an empty one, so getCount and the filter never see null from here.
     */
    public CustomerAdapter(Context context, List<FenJiuKhdaVo> items,
                           boolean selectable) {
        if (items == null) {
            items = new ArrayList<FenJiuKhdaVo>();
        }
        this.context = context;
        // If the context is null, the inflater falls back to the application instance; getContext
        // still returns the null context.
        this.inflater = LayoutInflater.from(context == null ? BaseApplication.getInstance() : context);
        this.selectable = selectable;

        // 获取当前拜访的客户档案id
        this.visitingKhdaId = KhbfConfigUtils.getKhdaId(getContext());
        // 如果当前没有拜访的客户，显示全部
        if (TextUtils.isEmpty(visitingKhdaId)) {
            // With no visit in progress, the caller's list object is used as is, for both display
            // and filtering.
            this.displayList = items;
            this.allItems = items;
        } else {
            // Reordering works on a copy, and the loop walks the original list, so removing from
            // the copy cannot disturb the iteration.
            List<FenJiuKhdaVo> tempItems = new ArrayList<FenJiuKhdaVo>(items);
            for (FenJiuKhdaVo item : items) {
                // Only the first matching record moves; for example, [A, B, C] with C being
                // visited becomes [C, A, B].
                if (visitingKhdaId.equals(item.getKhdaid())) {// 有客户正在拜访
                    // 将拜访的客户档案移到最前
                    tempItems.remove(item);
                    tempItems.add(0, item);
                    break;
                }
            }
            this.displayList = tempItems;
            this.allItems = tempItems;
        }
    }

    public Context getContext() {
        return context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent);
    }

    private View bindView(final int position, View view, ViewGroup parent) {
        final CustomerHolder holder;
        if (view == null) {
            holder = new CustomerHolder();
            view = inflater.inflate(R.layout.khda_item_layouta, null);
            holder.nameTv = (TextView) view.findViewById(R.id.khmc_tv);
            holder.statusTv = (TextView) view.findViewById(R.id.tv_hzzt);
            holder.editBtn = (TextView) view.findViewById(R.id.btn_edit);
            holder.typeTv = (TextView) view.findViewById(R.id.type_tv);
            holder.phoneTv = (TextView) view.findViewById(R.id.tv_lxfs);
            holder.distanceTv = (TextView) view.findViewById(R.id.tv_distance);
            holder.distanceUnitTv = (TextView) view.findViewById(R.id.tv_jl_dw);
            holder.editVisitBtn = (Button) view.findViewById(R.id.btn_khbj);
            holder.visitTv = (TextView) view.findViewById(R.id.btn_khbf);
            holder.avatarIv = (ImageView) view.findViewById(R.id.iv_avatar);
            holder.addressTv = (TextView) view.findViewById(R.id.tv_address);
            holder.enterTimeTv = (TextView) view.findViewById(R.id.tv_lrsj);
            holder.shareTv = (TextView) view.findViewById(R.id.tv_share);
            view.setTag(holder);
        } else {
            holder = (CustomerHolder) view.getTag();
        }
        // Resets the avatar before loading so a recycled row does not briefly show the previous
        // customer's picture.
        holder.avatarIv.setImageResource(R.drawable.kc_title_icon);
        final FenJiuKhdaVo item = getItemAt(position);
        holder.nameTv.setText("" + item.getName());
        holder.typeTv.setText(item.getKhlxmc());

        String phone = item.getMoble_phone() + "";
        String contact = item.getContact();
        // The phone and the contact combine as phone(contact); for example, phone 123 and contact
        // X give "123(X)".
        String cs = phone + "(" + contact + ")";
        holder.phoneTv.setText(cs);

        holder.enterTimeTv.setText("录入时间：" + item.getLrsj());
        // Status 0 hides the share label, any other value shows it, and the text comes from
        // getShareStatusText.
        int fxzt = item.getFxzt();
        if (fxzt == 0) {
            holder.shareTv.setVisibility(View.GONE);
        } else {
            holder.shareTv.setVisibility(View.VISIBLE);
        }
        String fxmc = getShareStatusText(fxzt);
        holder.shareTv.setText(fxmc);

        double distance = item.getDistance();
        // 若距离为Double.MAX_VALUE，则设置为距离未知
        if (distance == Double.MAX_VALUE) {
            holder.distanceTv.setText("距离未知");

        } else {
            // Distances over 1000 are shown in kilometres with two decimals: 1534.5 shows "1.53"
            // 千米, while 850 or exactly 1000 show "850.00" or "1000.00" 米.
            if (distance > 1000) {
                holder.distanceTv.setText((String.format("%.2f", (distance / 1000))));
                holder.distanceUnitTv.setText("千米");
            } else {
                holder.distanceTv.setText((String.format("%.2f", distance)));
                holder.distanceUnitTv.setText("米");
            }
        }

        // Starting or continuing a visit is allowed only when no visit is in progress or this row
        // is the one being visited. The context must be a BaseActivity, which receives the result
        // under request code 0.
        holder.editVisitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 没有正在拜访的客户，或正在拜访的就是该客户
                if (TextUtils.isEmpty(visitingKhdaId)
                        || visitingKhdaId.equals(item.getKhdaid())) {
                    BaseActivity activity = (BaseActivity) getContext();
                    Intent intent = new Intent(context,
                            KhbfStartActivity.class);
                    intent.putExtra("data", item);
                    activity.startActivityForResult(intent, 0);
                } else if (!visitingKhdaId.equals(item.getKhdaid())) { // 有正在拜访的客户请先完成之前拜访客户
                    ToastUtils.show(getContext(),
                            "请先完成之前拜访客户！");
                }
            }
        });
        // Opens the visit main screen for this customer without waiting for a result.
        holder.visitTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        FenjiuKhbfMainActivity.class);
                intent.putExtra("data", item);
                context.startActivity(intent);
            }
        });

        // Opens the archive editor with type 3. The result returns with request code 1 to the
        // hosting BaseActivity, which refreshes the list.
        holder.editBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        KhdaAddOrUpdateActivity.class);
                intent.putExtra("dataVo", item);
                intent.putExtra("type", 3);
                BaseActivity baseActivity = ((BaseActivity) context);
                baseActivity.startActivityForResult(intent, 1);
            }
        });

        // Only the row being visited gets the "继续拜访" label and the white-on-highlight style; every
        // other row is set back to the default, which also resets recycled views.
        if (TextUtils.isEmpty(visitingKhdaId)
                || !item.getKhdaid().equals(visitingKhdaId)) {
            holder.editVisitBtn.setText("客户拜访");
            holder.editVisitBtn.setBackgroundResource(R.drawable.btn_khda_bf_stylea);
            holder.editVisitBtn.setTextColor(getContext().getResources()
                    .getColor(R.color.khbf_btn_color));
        } else {
            holder.editVisitBtn.setText("继续拜访");
            holder.editVisitBtn.setBackgroundResource(R.drawable.btn_khbf_jxbf_style);
            holder.editVisitBtn.setTextColor(getContext().getResources()
                    .getColor(R.color.white));
        }

        String slt1 = item.getSlt1();
        String slt2 = item.getSlt2();
        String slt3 = item.getSlt3();
        // Uses the first non-empty of the three thumbnail paths, appended to the fixed image
        // server base. With none, a null URI is passed so the empty-URI placeholder shows.
        if (!TextUtils.isEmpty(slt1)) {
            String url = "http://img.example:8090" + slt1;
            ImageLoader.getInstance().displayImage(url, holder.avatarIv,
                    displayOptions);
        } else if (!TextUtils.isEmpty(slt2)) {
            String url = "http://img.example:8090" + slt2;
            ImageLoader.getInstance().displayImage(url, holder.avatarIv,
                    displayOptions);
        } else if (!TextUtils.isEmpty(slt3)) {
            String url = "http://img.example:8090" + slt3;
            ImageLoader.getInstance().displayImage(url, holder.avatarIv,
                    displayOptions);
        } else {
            ImageLoader.getInstance().displayImage(null, holder.avatarIv, displayOptions);
        }

        holder.addressTv.setText(item.getAddress() + "");

        return view;
    }

    /**
     * Created on first use and reused afterwards, so every caller shares the same filter.
     */
    public Filter getFilter() {
        if (filter == null) {
            filter = new CustomerFilter();
        }

        return filter;
    }

    @Override
    public int getCount() {
        return displayList == null ? 0 : displayList.size();
    }

    public FenJiuKhdaVo getItemAt(int position) {
        return displayList == null ? null : displayList.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Maps 0, 1 and 2 to their share labels; any other status gives null text.
     */
    private String getShareStatusText(int status) {
        switch (status) {
            case 0:
                return "未分享";
            case 1:
                return "已分享";
            case 2:
                return "分享客户";
            default:
                break;
        }
        return null;
    }

    class CustomerFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            List<FenJiuKhdaVo> resultList = new ArrayList<FenJiuKhdaVo>();
            String queryText = SearchTextUtils.toPinyin(constraint.toString());

            for (FenJiuKhdaVo item : allItems) {
                String convert2Pinyin = SearchTextUtils.toPinyin(item.getName());
                if (convert2Pinyin.contains(queryText)) {
                    resultList.add(item);
                }
            }

            results.values = resultList;
            results.count = resultList.size();
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // An empty result calls notifyDataSetInvalidated instead of notifyDataSetChanged.
            displayList = (List<FenJiuKhdaVo>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    /**
     * Caches a row's child views so a recycled row skips the findViewById lookups.
     */
    private static class CustomerHolder {
        TextView nameTv;
        TextView statusTv;
        TextView editBtn;
        TextView typeTv;
        TextView phoneTv;
        ImageView avatarIv;
        TextView distanceTv;
        TextView distanceUnitTv;
        Button editVisitBtn;
        TextView visitTv;
        TextView addressTv;
        TextView enterTimeTv;
        TextView shareTv;
    }
}
