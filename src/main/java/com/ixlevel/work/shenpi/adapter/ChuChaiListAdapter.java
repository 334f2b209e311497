/*
 * Feeds a ListView with business-trip request rows, one per DataBean, each built from
 * qingjia_item_layout. A row shows the applicant, send time, department, place and reason,
 * approval flow name and a rounded avatar. The list comes from the constructor or setData and is
 * kept by reference, and appendData adds to that same list. After either call notifyDataSetChanged
 * runs, so the ListView asks getCount and getView again. Rows are recycled through a ViewHolder
 * kept in the view tag, so getView rewrites every shown field on each call.
 */
package com.ixlevel.work.shenpi.adapter;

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
import com.ixlevel.work.shenpi.domain.ChuChaiListVo;
import com.ixlevel.work.shenpi.domain.ChuChaiListVo.DataBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 出差列表Adapter
 */
public class ChuChaiListAdapter extends BaseAdapter {
    private boolean readOnly = false;
    private Context context;
    /**体现LayoutInflater**/
    private LayoutInflater inflater;
    /**数据**/
    private List<DataBean> chuChaiList;
    /**
     * Avatar display settings: the placeholder icon stands in while loading, for an empty URI and
     * on failure. Images are cached in memory and on disk, drawn with a 50-pixel corner radius,
     * scaled exactly to the view and decoded as RGB_565, which uses two bytes per pixel and has no
     * alpha.
     */
    private DisplayImageOptions headOptions;

    @Override
    public Object getItem(int i) {
        return getDataBean(i);
    }

    /**
     * Holds the child views found once per inflated row, so a recycled row skips the findViewById
     * lookups.
     */
    private static class ViewHolder {
        public ImageView avatarImage;
        public TextView dateText;
        public TextView nameText;
        public TextView deptText;
        public TextView customerText;
        public TextView contentText;
        public TextView flowText;
    }

    public ChuChaiListAdapter(Context context, boolean readOnly, List<DataBean> list) {
        this.context = context;
        this.readOnly = readOnly;
        // A null list becomes an empty ArrayList, so getCount returns 0 and appendData has a list
        // to add into. A non-null list is stored by reference and is not copied.
        this.chuChaiList = list == null ? new ArrayList<DataBean>() : list;
        this.inflater = LayoutInflater.from(context);

        headOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.noteice_icon)
                .showImageForEmptyUri(R.drawable.noteice_icon)
                .showImageOnFail(R.drawable.noteice_icon)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(50))
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        return chuChaiList.size();
    }

    public ChuChaiListVo.DataBean getDataBean(int i) {
        return chuChaiList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are only positions, so they change whenever setData replaces the list or its order
        // changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // convertView is null only when the ListView has no row to recycle. Otherwise the holder
        // saved in its tag when the row was first built is read back.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.qingjia_item_layout, null);
            holder.contentText = (TextView) convertView.findViewById(R.id.content_tv);
            holder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
            holder.avatarImage = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.deptText = (TextView) convertView.findViewById(R.id.tv_bm);
            holder.customerText = (TextView) convertView.findViewById(R.id.tv_khmc);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.flowText = (TextView) convertView.findViewById(R.id.tv_splclx);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ChuChaiListVo.DataBean bean = getDataBean(position);
        StringBuilder info = new StringBuilder();
        // Builds a two-line text: place X and reason Y give "地点：X", then "事由：Y" on the next line.
        // A null field prints as "null".
        info.append("地点：").append(bean.getCcdd()).append('\n');
        info.append("事由：").append(bean.getCcsy());
        holder.contentText.setText(info);
        holder.dateText.setText(bean.getSendTime());
        holder.deptText.setText("部门：" + bean.getDept());
        // The customer line is hidden on every call, so a recycled row never shows it.
        holder.customerText.setVisibility(View.GONE);
        holder.nameText.setText(bean.getProposer());
        String gdlcmc = bean.getGdlcmc();
        // A null or empty flow name shows the free-flow label. Otherwise the name follows the
        // "审批流程：" prefix.
        if(TextUtils.isEmpty(gdlcmc)) {
            holder.flowText.setText("审批流程：自由流程");
        } else {
            holder.flowText.setText("审批流程：" + gdlcmc);
        }
        if(!TextUtils.isEmpty(bean.getHead())){
            // The head path is appended directly after the fixed server base and port, so a head
            // of "/a.png" loads "/a.png" from that server.
            ImageLoader.getInstance().displayImage("http://api.example:8090" + bean.getHead(), holder.avatarImage, headOptions);
        }else{
            // With no head, any pending load still aimed at this recycled ImageView from an
            // earlier row is cancelled, so it cannot paint another row's avatar later. The image
            // is then cleared to transparent.
            ImageLoader.getInstance().cancelDisplayTask(holder.avatarImage);
            holder.avatarImage.setImageResource(android.R.color.transparent);
        }
        return convertView;
    }

    /***
     * 加载更新数据
     *
     * @param data
     */
    public void setData(List<ChuChaiListVo.DataBean> data) {
        // Replaces the whole list (null becomes empty) and redraws from position 0 onward.
        this.chuChaiList = data == null ? new ArrayList<ChuChaiListVo.DataBean>() : data;
        notifyDataSetChanged();
    }

    /***
     * 待加载数据
     *
     * @param data
     */
    public void appendData(List<ChuChaiListVo.DataBean> data) {
        if (data != null) {
            // Adds into the same list object given to the constructor or setData, so the caller's
            // list grows too. Null data only triggers a redraw.
            this.chuChaiList.addAll(data);
        }
        notifyDataSetChanged();
    }
}
