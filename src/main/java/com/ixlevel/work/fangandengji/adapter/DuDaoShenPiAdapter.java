/*
 * Shows DuDaoShenPiVo records in a list view, one row per record. getView reuses each row's
 * DuDaoShenPiHolder through the view tag and writes the labelled text fields. It also maps the
 * state code to a coloured word and loads a rounded avatar through Universal Image Loader.
 * setItems replaces the item list and appendItems grows it, and both refresh the list; getCount,
 * getItem and getVo all read that same list.
 */
package com.ixlevel.work.fangandengji.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.fangandengji.domain.DuDaoShenPiVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class DuDaoShenPiAdapter extends BaseAdapter {

    private Context context;

    private List<DuDaoShenPiVo> items;

    private LayoutInflater inflater;

    /**
     * Shared by every row: one placeholder drawable shows while loading, for an empty URI and on
     * failure. Images are cached in memory and on disk, rounded with a radius of 50 and decoded as
     * RGB_565.
     */
    private DisplayImageOptions avatarOptions;//头像加载器

    public DuDaoShenPiAdapter(Context context, List<DuDaoShenPiVo> items) {
        this.context = context;
        // A null list becomes an empty one so getCount returns 0; a non-null list is kept by
        // reference, not copied.
        this.items = items == null ? new ArrayList<DuDaoShenPiVo>() : items;
        inflater = LayoutInflater.from(context);
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        avatarOptions = builder.showImageOnLoading(R.drawable.noteice_icon).showImageForEmptyUri(R.drawable.noteice_icon)
                .showImageOnFail(R.drawable.noteice_icon).cacheInMemory(true).cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(50))
                .considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getVo(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so the same id names a different record after setItems or
        // any change in the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DuDaoShenPiHolder holder;
        // A fresh row gets its holder stored as the tag and a recycled row reads it back, so the
        // view lookups run once per row view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.dudao_shenpi_item_layout, null);
            holder = new DuDaoShenPiHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DuDaoShenPiHolder) convertView.getTag();
        }
        DuDaoShenPiVo duDaoShenPiVo = getVo(position);
        holder.planName.setText("方案名：" + duDaoShenPiVo.getFamc());
        holder.date.setText(duDaoShenPiVo.getFadjsj());
        holder.distributor.setText("经销商：" + duDaoShenPiVo.getJxsmc());
        holder.planType.setText("方案类型：" + getTypeName(duDaoShenPiVo.getFalx()));
        holder.productType.setText("陈列类型：" + duDaoShenPiVo.getCllxName());
        holder.time.setText("陈列时间：" + duDaoShenPiVo.getHdsjShow());
        holder.city.setText("城市：" + duDaoShenPiVo.getCityName());
        holder.flow.setText("审批流程：" + duDaoShenPiVo.getGdlcmc());

        String state = duDaoShenPiVo.getState();
        // Only the exact codes passed and untreated get their own wording; a null state also falls
        // to the last branch, because equals is called on the literal.
        if ("passed".equals(state)) {
            // passed :批准；untreated :进行中；其余 :拒绝
            holder.state.setTextColor(context.getResources().getColor(R.color.lv));
            holder.state.setText("批准");
        } else if ("untreated".equals(state)) {
            holder.state.setText("进行中");
            holder.state.setTextColor(context.getResources().getColor(R.color.color_999));
        } else {
            holder.state.setText("拒绝");
            holder.state.setTextColor(context.getResources().getColor(R.color.red));
        }
        holder.name.setText(duDaoShenPiVo.getProposer());
        holder.dept.setText(duDaoShenPiVo.getDept());
        String head = duDaoShenPiVo.getHead();
        // The head path is joined directly after the fixed server base, with no separator added.
        if (!TextUtils.isEmpty(head)) {
            String avatarUrl = "http://server.example:8090" + head;
            ImageLoader.getInstance().displayImage(avatarUrl, holder.avatar, avatarOptions);
        } else {
            // A recycled row may still have a load pending for the previous record's avatar;
            // cancelling it and clearing the image keeps that picture from appearing on this row.
            ImageLoader.getInstance().cancelDisplayTask(holder.avatar);
            holder.avatar.setImageResource(android.R.color.transparent);
        }

        // The display-type label is filled above but hidden on every row, so its text never shows.
        holder.productType.setVisibility(View.GONE);
        return convertView;
    }

    /**
     * 获取方案类型名称
     */
    private String getTypeName(String falx) {
        // An unknown or missing code leaves the name empty, so the label reads only 方案类型：.
        String name = "";
        if (falx == null) {
            return name;
        }
        // Example: adcl gives 按店陈列 and the row reads 方案类型：按店陈列; codes match case-sensitively, so
        // ADCL gives an empty name.
        switch (falx) {
            case "adcl":
                name = "按店陈列";
                break;
            case "hzjzgcl":
                name = "盒装酒专柜陈列";
                break;
            case "gpjcl":
                name = "光瓶酒陈列";
                break;
            case "hzjcl":
                name = "盒装酒陈列";
                break;
        }
        return name;
    }

    public void setItems(List<DuDaoShenPiVo> items) {
        this.items = items == null ? new ArrayList<DuDaoShenPiVo>() : items;
        notifyDataSetChanged();
    }

    /**
     * Null or empty input returns early and skips the refresh. Otherwise the records go into the
     * held list, which is the caller's own list if one was passed in.
     */
    public void appendItems(List<DuDaoShenPiVo> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to getCount() minus 1.
     */
    public DuDaoShenPiVo getVo(int position) {
        return items.get(position);
    }

    /**
     * View cache for one row; its final fields are set once in the constructor and written to by
     * getView on every bind.
     */
    public class DuDaoShenPiHolder {

        public final View root;

        public final ImageView avatar;
        public final TextView name;
        public final TextView dept;
        public final TextView planName;
        public final TextView distributor;
        public final TextView planType;
        public final TextView productType;
        public final TextView flow;
        public final TextView time;
        public final TextView city;
        public final TextView state;
        public final TextView date;

        public DuDaoShenPiHolder(View root) {
            avatar = (ImageView) root.findViewById(R.id.iv_avatar);
            name = (TextView) root.findViewById(R.id.tv_name);
            dept = (TextView) root.findViewById(R.id.tv_dept);
            planName = (TextView) root.findViewById(R.id.tv_fnmc);
            distributor = (TextView) root.findViewById(R.id.tv_jxsmc);
            planType = (TextView) root.findViewById(R.id.tv_falx);
            productType = (TextView) root.findViewById(R.id.tv_cllxName);
            flow = (TextView) root.findViewById(R.id.tv_splc);
            time = (TextView) root.findViewById(R.id.tv_hdsjShow);
            city = (TextView) root.findViewById(R.id.tv_address);
            state = (TextView) root.findViewById(R.id.tv_state);
            date = (TextView) root.findViewById(R.id.tv_date);

            this.root = root;
        }
    }

}
