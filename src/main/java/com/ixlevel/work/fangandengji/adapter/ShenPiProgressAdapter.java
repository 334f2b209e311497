/*
 * Shows each approval step of a DuDaoShenPiProgressVo as a list row: the user name and state with
 * a state icon, the suggestion and time, a rounded avatar and an optional signature image. getView
 * first turns the English state codes into Chinese words, then picks the icon and text by that
 * word. Both images load through Universal Image Loader with separate option sets. setStateInfos
 * swaps the held list and refreshes.
 */
package com.ixlevel.work.fangandengji.adapter;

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
import com.ixlevel.work.fangandengji.domain.DuDaoShenPiProgressVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class ShenPiProgressAdapter extends BaseAdapter {
    private List<DuDaoShenPiProgressVo.StateInfoBean> stateInfos;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Avatar options: a placeholder on load, on an empty URI and on failure, memory and disk
     * caching, rounding by a radius of 50, and RGB_565 decoding.
     */
    private DisplayImageOptions passedOptions;//头像图片加载配置
    /**
     * Same as the avatar options but without the rounded displayer, so signatures show unrounded.
     */
    private DisplayImageOptions signatureOptions;//签名图片加载配置
    public ShenPiProgressAdapter(Context context, List<DuDaoShenPiProgressVo.StateInfoBean> stateInfos) {
        super();
        this.context = context;
        this.stateInfos = stateInfos == null ? new ArrayList<DuDaoShenPiProgressVo.StateInfoBean>() : stateInfos;
        inflater = LayoutInflater.from(context);
        passedOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.noteice_icon).showImageForEmptyUri(R.drawable.noteice_icon)
                .showImageOnFail(R.drawable.noteice_icon).cacheInMemory(true).cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(50))
                .considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        signatureOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.noteice_icon).showImageForEmptyUri(R.drawable.noteice_icon)
                .showImageOnFail(R.drawable.noteice_icon).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        return stateInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return getStateInfo(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShenPiItemHolder holder;
        // The holder is reused only when both a recycled view and a tag exist; otherwise a new row
        // is inflated and its holder stored as the tag.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ShenPiItemHolder) convertView.getTag();
        } else {
            holder = new ShenPiItemHolder();

            convertView = inflater.inflate(R.layout.shenqing_shenpi_item_layout, null);
            // Each holder field is bound to the id shown here and used below by that binding:
            // ivAvatar takes the suggestion text, tvContent the time, tvDate the name with its
            // icon, and tvName the avatar image.
            holder.ivAvatar = (TextView) convertView.findViewById(R.id.content_tv);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvName = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.ivSignature = (ImageView) convertView.findViewById(R.id.iv_qm);

            convertView.setTag(holder);
        }

        DuDaoShenPiProgressVo.StateInfoBean stateInfoBean = getStateInfo(position);
        // Example: rejected is rewritten to 拒绝 before the checks below, so it takes the last
        // branch with the rejection icon and shows its suggestion and time.
        String state = stateInfoBean.getState();
        // 将状态代码转换为显示文字
        if ("passed".equals(state)) {
            state = "批准";
        } else if ("untreated".equals(state)) {
            state = "未处理";
        } else if ("rejected".equals(state)) {
            state = "拒绝";
        }
        Drawable drawable;
        if (("passed".equals(state)) || ("批准".equals(state))) {
            drawable = context.getResources().getDrawable(R.drawable.pizhun_icon);
            holder.ivAvatar.setText("审批建议：" + stateInfoBean.getOffer());
            holder.tvContent.setText("" + stateInfoBean.getTime());
            holder.tvContent.setVisibility(View.VISIBLE);
        } else if (("untreated".equals(state)) || ("未处理".equals(state)) || ("处理中".equals(state))) {
            drawable = context.getResources().getDrawable(R.drawable.progress_icon);
            holder.ivAvatar.setText("等待处理");
            holder.tvContent.setVisibility(View.INVISIBLE);
        } else {
            drawable = context.getResources().getDrawable(R.drawable.bohuei_icon);
            holder.ivAvatar.setText("审批建议：" + stateInfoBean.getOffer());
            holder.tvContent.setText("" + stateInfoBean.getTime());
            holder.tvContent.setVisibility(View.VISIBLE);
        }
        // 设置图片的大小
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // setCompoundDrawables draws the icon at the bounds set just above; without them the
        // drawable has zero size and nothing shows.
        holder.tvDate.setCompoundDrawables(drawable, null, null, null);

        holder.tvDate.setText(stateInfoBean.getUserName() + "  " + state);

        String head = stateInfoBean.getHead();
        // The head path goes directly after the fixed server base, with no slash added between
        // them.
        if (!TextUtils.isEmpty(head)) {
            String avatarUrl = "http://server.example:8090" + head;
            ImageLoader.getInstance().displayImage(avatarUrl, holder.tvName, passedOptions);
        } else {
            // Cancelling stops a load started for an earlier row that used this recycled view, and
            // the transparent image clears the old avatar.
            ImageLoader.getInstance().cancelDisplayTask(holder.tvName);
            holder.tvName.setImageResource(android.R.color.transparent);
        }
        String signature = stateInfoBean.getSignature();
        if (TextUtils.isEmpty(signature)) {
            holder.ivSignature.setVisibility(View.GONE);
        } else {
            holder.ivSignature.setVisibility(View.VISIBLE);
            // Unlike the avatar path, the signature path gets a slash inserted after the server
            // base.
            String url = "http://server.example:8090/" + signature;
            ImageLoader.getInstance().displayImage(url, holder.ivSignature, signatureOptions);
        }
        return convertView;
    }

    public DuDaoShenPiProgressVo.StateInfoBean getStateInfo(int position) {
        return stateInfos.get(position);
    }

    /**
     * Replaces rather than appends, and keeps the given list by reference; null becomes an empty
     * list.
     */
    public void setStateInfos(List<DuDaoShenPiProgressVo.StateInfoBean> stateInfos) {
        this.stateInfos = stateInfos == null ? new ArrayList<DuDaoShenPiProgressVo.StateInfoBean>() : stateInfos;
        notifyDataSetChanged();
    }

    /**
     * Static, so it holds no reference to the adapter; getView fills all five fields when a row is
     * inflated.
     */
    private static class ShenPiItemHolder {
        public TextView ivAvatar;
        public TextView tvContent;
        public TextView tvDate;
        public ImageView tvName;
        public ImageView ivSignature;
    }
}
