/*
 * Feeds a ListView with payment-receipt approval rows built from the shared row layout. Each row
 * shows the title rendered as HTML, send time, department, applicant, avatar and approval flow.
 * Items are stored as ShenPiHuoKuanListVo but read through ShenPiFeiYongListVo, so getView uses
 * that type's getters. The list comes from the constructor or setData and grows through
 * appendData. Each change calls notifyDataSetChanged, which makes the ListView call getCount and
 * getView again. Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.ixlevel.work.shenpi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.shenpi.domain.ShenPiFeiYongListVo;
import com.ixlevel.work.shenpi.domain.ShenPiHuoKuanListVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 获款审批Adapter
 *
 */
public class ShenPiHuoKuanAdapter extends BaseAdapter {
    private boolean readOnly = false;
    private List<ShenPiHuoKuanListVo> huoKuanList;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Avatar settings: placeholder icon while loading, for an empty URI and on failure, memory and
     * disk caching, 50-pixel corner radius, exact scaling and RGB_565.
     */
    private DisplayImageOptions headOptions;

    @Override
    public Object getItem(int i) {
        return getHuoKuanVo(i);
    }

    /**
     * Keeps the looked-up child views of one row, attached to it as its tag.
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

    public ShenPiHuoKuanAdapter(Context context, List<ShenPiHuoKuanListVo> list, boolean readOnly) {
        super();
        // A null list becomes an empty ArrayList. Otherwise the caller's list is kept by
        // reference, not copied.
        this.huoKuanList = list == null ? new ArrayList<ShenPiHuoKuanListVo>() : list;
        this.context = context;
        this.readOnly = readOnly;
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
        return huoKuanList.size();
    }

    /**
     * The return statement requires each ShenPiHuoKuanListVo to be assignable to
     * ShenPiFeiYongListVo, and callers get it through that type.
     */
    public ShenPiFeiYongListVo getHuoKuanVo(int i) {
        return huoKuanList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Position doubles as id, so ids shift when the list is replaced.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // New rows are inflated and tagged with their holder. Recycled rows reuse the holder from
        // their tag.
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

        ShenPiFeiYongListVo vo = getHuoKuanVo(position);
        // Html.fromHtml renders any markup in the title as styled text and decodes entities, so a
        // title containing "&amp;" shows "&".
        holder.contentText.setText(Html.fromHtml("标题：" + vo.getTitle()));
        holder.dateText.setText(vo.getSendTime());

        holder.deptText.setText("部门：" + vo.getDept());
        holder.nameText.setText(vo.getProposerName());
        // Hidden on each call so recycled rows stay consistent.
        holder.customerText.setVisibility(View.GONE);
        // The head path is appended directly to the server base. With no head, a load still
        // pending on this reused view is cancelled and the image set to transparent.
        if(!TextUtils.isEmpty(vo.getHead())){
            ImageLoader.getInstance().displayImage("http://api.example:8090" + vo.getHead(), holder.avatarImage, headOptions);
        }else{
            ImageLoader.getInstance().cancelDisplayTask(holder.avatarImage);
            holder.avatarImage.setImageResource(android.R.color.transparent);
        }

        String lclx = vo.getLclx();
        String splc = "";
        // A null or empty lclx, or "自由流程", shows the free-flow label. Any other type shows gdlcmc:
        // with gdlcmc Y the line reads "审批流程：Y".
        if(TextUtils.isEmpty(lclx) || lclx.equals("自由流程")) {
            splc = "自由流程";
        } else {
            splc = vo.getGdlcmc();
        }
        holder.flowText.setText("审批流程：" + splc);
        return convertView;
    }

    /***
     * 加载更新数据
     * 
     * @param data
     */
    public void setData(List<ShenPiHuoKuanListVo> data) {
        // Replaces the list, using an empty one for null, and refreshes.
        this.huoKuanList = data == null ? new ArrayList<ShenPiHuoKuanListVo>() : data;
        notifyDataSetChanged();
    }

    /***
     * 待加载数据
     * 
     * @param data
     */
    public void appendData(List<ShenPiHuoKuanListVo> data) {
        if (data != null) {
            // Adds to the held list itself, so a list passed in earlier grows too. Null data skips
            // the add but still refreshes.
            this.huoKuanList.addAll(data);
        }
        notifyDataSetChanged();
    }

}
