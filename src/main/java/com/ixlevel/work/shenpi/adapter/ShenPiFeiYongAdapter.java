/*
 * Feeds a ListView with expense-approval rows, one per ShenPiFeiYongListVo, using the same row
 * layout as the trip list. Each row shows the title, send time, department, applicant name, avatar
 * and approval flow. The flow label is chosen from the flow type: free flow, or otherwise the
 * fixed flow's name. The list is set by the constructor or setData and grown by appendData, and
 * both refresh the ListView through notifyDataSetChanged. getView recycles rows through a
 * ViewHolder stored in the view tag.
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
import com.ixlevel.work.shenpi.domain.ShenPiFeiYongListVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 费用审批Adapter
 *
 */
public class ShenPiFeiYongAdapter extends BaseAdapter {
    private boolean readOnly = false;
    private List<ShenPiFeiYongListVo> feiYongList;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Avatar settings: placeholder icon for loading, empty URI and failure, memory and disk
     * caching, 50-pixel rounded corners, exact scaling and RGB_565 decoding.
     */
    private DisplayImageOptions headOptions;

    @Override
    public Object getItem(int i) {
        return getFeiYongVo(i);
    }

    /**
     * Caches the row's child views so a recycled row needs no fresh lookups.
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

    public ShenPiFeiYongAdapter(Context context, List<ShenPiFeiYongListVo> list, boolean readOnly) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // A null list becomes an empty ArrayList. Any other list is kept by reference, so later
        // appends change it.
        this.feiYongList = list == null ? new ArrayList<ShenPiFeiYongListVo>() : list;
        this.readOnly = readOnly;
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
        return feiYongList.size();
    }

    public ShenPiFeiYongListVo getFeiYongVo(int i) {
        return feiYongList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so it does not stay with an item when the list changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null convertView means a new row is inflated and its holder is saved in the tag.
        // Otherwise the holder from that tag is reused.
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

        ShenPiFeiYongListVo vo = getFeiYongVo(position);
        // String concatenation turns a null title into "null" in the label.
        holder.contentText.setText("标题：" + vo.getTitle());
        holder.dateText.setText(vo.getSendTime());
        holder.deptText.setText("部门：" + vo.getDept());
        // Hidden on each call, so no recycled row shows the customer line.
        holder.customerText.setVisibility(View.GONE);
        holder.nameText.setText(vo.getProposerName());
        // Loads from the server base with the head path appended directly. With no head, the
        // pending load for this reused ImageView is cancelled and the image cleared, so an earlier
        // row's avatar cannot appear here.
        if(!TextUtils.isEmpty(vo.getHead())){
            ImageLoader.getInstance().displayImage("http://api.example:8090" + vo.getHead(), holder.avatarImage, headOptions);
        }else{
            ImageLoader.getInstance().cancelDisplayTask(holder.avatarImage);
            holder.avatarImage.setImageResource(android.R.color.transparent);
        }

        String lclx = vo.getLclx();
        String splc = "";
        // Examples: a null or empty lclx, or lclx equal to "自由流程", gives "审批流程：自由流程". Any other
        // lclx shows gdlcmc, so gdlcmc Y gives "审批流程：Y", and a null gdlcmc prints "null".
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
    public void setData(List<ShenPiFeiYongListVo> data) {
        // Swaps in the new list (null becomes empty) and redraws.
        this.feiYongList = data == null ? new ArrayList<ShenPiFeiYongListVo>() : data;
        notifyDataSetChanged();
    }

    /***
     * 待加载数据
     * 
     * @param data
     */
    public void appendData(List<ShenPiFeiYongListVo> data) {
        if (data != null) {
            // Appends to the list currently held, which may be the caller's own list. Null data
            // changes nothing but still redraws.
            this.feiYongList.addAll(data);
        }
        notifyDataSetChanged();
    }

}
