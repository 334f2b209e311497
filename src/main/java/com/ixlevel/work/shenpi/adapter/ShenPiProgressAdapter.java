/*
 * Shows the steps of an approval as a list, one row per StateInfoBean. Each row shows the
 * approver's name with a status word and icon, the opinion and time, an avatar and an optional
 * signature image. getView first maps the English state codes to Chinese words, then picks one of
 * three looks: approved, waiting, or any other state with the rejection icon. Unlike the other
 * adapters, each row is inflated fresh rather than recycled. Data comes only from the constructor
 * or setData.
 */
package com.ixlevel.work.shenpi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.shenpi.domain.ChuChaiProgressInfo;
import com.ixlevel.work.shenpi.domain.ChuChaiProgressInfo.StateInfoBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 流程进度Adapter
 */
public class ShenPiProgressAdapter extends BaseAdapter {
    private Context context;
    /**数据**/
    private List<StateInfoBean> stateInfos;
    /**体现LayoutInflater**/
    private LayoutInflater inflater;
    /**
     * Avatar options: placeholder icon for loading, empty URI and failure, memory and disk
     * caching, 50-pixel rounded corners, exact scaling and RGB_565.
     */
    private DisplayImageOptions headOptions;
    /**
     * Same as the avatar options except that no rounded displayer is set, so signatures keep
     * square corners.
     */
    private DisplayImageOptions signatureOptions;

    @Override
    public Object getItem(int i) {
        return getStateInfo(i);
    }

    private static class ViewHolder {
        public TextView contentText;
        public TextView dateText;
        public TextView nameText;
        public ImageView avatarImage;
        public ImageView signatureImage;
    }

    public ShenPiProgressAdapter(Context context, List<StateInfoBean> list) {
        this.context = context;
        // A null list becomes an empty ArrayList. Any other list is stored by reference.
        this.stateInfos = list == null ? new ArrayList<StateInfoBean>() : list;
        inflater = LayoutInflater.from(context);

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

        signatureOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.noteice_icon)
                .showImageForEmptyUri(R.drawable.noteice_icon)
                .showImageOnFail(R.drawable.noteice_icon)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        return stateInfos.size();
    }

    public StateInfoBean getStateInfo(int i) {
        return stateInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position and moves when setData replaces the list.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // Every call inflates a new row and ignores convertView, so no text, visibility or image
        // load from an earlier row carries over. The tag is set, but getView never reads it back.
        holder = new ViewHolder();
        convertView = inflater.inflate(R.layout.shenqing_shenpi_item_layout, null);
        holder.contentText = (TextView) convertView.findViewById(R.id.content_tv);
        holder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
        holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
        holder.avatarImage = (ImageView) convertView.findViewById(R.id.iv_avatar);
        holder.signatureImage = (ImageView) convertView.findViewById(R.id.iv_qm);
        convertView.setTag(holder);
        StateInfoBean stateInfo = getStateInfo(position);
        String condition = stateInfo.getState();
        // Maps state codes to display words: "passed" becomes "批准", "untreated" becomes "未处理" and
        // "rejected" becomes "拒绝". Any other code, such as "处理中", is kept as it came.
        if("passed".equals(condition)) {
            condition = "批准";
        } else if("untreated".equals(condition)) {
            condition = "未处理";
        } else if("rejected".equals(condition)) {
            condition = "拒绝";
        }
        Drawable drawable = null;
        // Approved steps get the approval icon and show the opinion and the time.
        if("批准".equals(condition) || "passed".equals(condition)) {
            drawable = context.getResources().getDrawable(R.drawable.pizhun_icon);
            holder.contentText.setText("审批建议：" + stateInfo.getOffer());
            holder.dateText.setText(stateInfo.getTime() + "");
            holder.dateText.setVisibility(View.VISIBLE);
        } else if("未处理".equals(condition) || "untreated".equals(condition) || "处理中".equals(condition)) {
            drawable = context.getResources().getDrawable(R.drawable.progress_icon);
            holder.contentText.setText("等待处理");
            holder.dateText.setVisibility(View.INVISIBLE);
        } else {
            drawable = context.getResources().getDrawable(R.drawable.bohuei_icon);
            holder.contentText.setText("审批建议：" + stateInfo.getOffer());
            holder.dateText.setText(stateInfo.getTime() + "");
            holder.dateText.setVisibility(View.VISIBLE);
        }
        // setCompoundDrawables draws with the drawable's current bounds, so they are set to its
        // minimum size first or the icon would not show.
        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
        holder.nameText.setCompoundDrawables(drawable,null,null,null);
        // For userName U and state "rejected", the text reads "U  拒绝", with two spaces before the
        // status word.
        holder.nameText.setText(stateInfo.getUserName() + "  " + condition);
        String head = stateInfo.getHead();
        // The head path is appended directly to the server base. With no head, any load on the
        // view is cancelled and the avatar cleared to transparent.
        if(!TextUtils.isEmpty(head)){
            ImageLoader.getInstance().displayImage("http://api.example:8090" + head, holder.avatarImage, headOptions);
        }else{
            ImageLoader.getInstance().cancelDisplayTask(holder.avatarImage);
            holder.avatarImage.setImageResource(android.R.color.transparent);
        }

        String signature = stateInfo.getSignature();
        // An empty signature hides the image with GONE, freeing its space. Otherwise a '/' is
        // inserted between the server base and the signature path before loading.
        if (TextUtils.isEmpty(signature)) {
            holder.signatureImage.setVisibility(View.GONE);
        } else {
            holder.signatureImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(
                    "http://api.example:8090/" + signature, holder.signatureImage, signatureOptions);
        }
        return convertView;
    }

    /***
     * 加载更新数据
     *
     * @param data
     */
    public void setData(List<ChuChaiProgressInfo.StateInfoBean> data) {
        // Replaces the steps (null becomes empty) and redraws. There is no append, so the whole
        // list is always replaced.
        this.stateInfos = data == null ? new ArrayList<StateInfoBean>() : data;
        notifyDataSetChanged();
    }
}
