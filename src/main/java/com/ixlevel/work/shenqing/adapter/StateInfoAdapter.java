/*
 * Shows one row per approval step from a list of StateInfo. Each getView call inflates a fresh row
 * and maps the state code to a Chinese label. The state then picks the status icon and chooses
 * whether the row shows the approval text, a waiting message or the objection text. Avatar and
 * signature images load through Universal Image Loader, using the two option sets built in the
 * constructor. setItems replaces the list and setMode stores a mode value, and both trigger a
 * redraw.
 */
package com.ixlevel.work.shenqing.adapter;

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
import com.ixlevel.work.shenqing.domain.StateInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 审批情况的Adapter
 *
 */
public class StateInfoAdapter extends BaseAdapter {

    private Context context;
    private List<StateInfo> items;
    private LayoutInflater inflater;

    /**
     * Avatar options: the same placeholder icon is used for loading, empty URI and failure. Images
     * are cached in memory and on disk, decoded as RGB_565 and drawn with rounded corners of
     * radius 50.
     */
    private DisplayImageOptions headOptions;

    /**
     * Signature options: the same as the avatar options but without the rounded displayer, so the
     * signature is drawn unclipped.
     */
    private DisplayImageOptions signatureOptions;

    @Override
    public Object getItem(int position) {
        return getStateAt(position);
    }

    public StateInfoAdapter(Context context, List<StateInfo> items) {

        // A null list becomes an empty list, so getCount and getStateAt never dereference null.
        this.items = items == null ? new ArrayList<StateInfo>() : items;

        this.context = context;

        this.inflater = LayoutInflater.from(context);

        headOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.noteice_icon)
                .showImageForEmptyUri(R.drawable.noteice_icon)
                .showImageOnFail(R.drawable.noteice_icon).cacheInMemory(true)
                .cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(50))
                .considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        signatureOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.noteice_icon)
                .showImageForEmptyUri(R.drawable.noteice_icon)
                .showImageOnFail(R.drawable.noteice_icon).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    private int mode = 0;

    /**
     * Stores the mode and redraws the list.
     */
    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public StateInfo getStateAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new row is inflated on every call, so the holder set as the
        // tag is never read back here.
        StateViewHolder h = new StateViewHolder();

        convertView = inflater.inflate(R.layout.shenqing_shenpi_item_layout,
                null);

        h.content = (TextView) convertView.findViewById(R.id.content_tv);
        h.date = (TextView) convertView.findViewById(R.id.tv_date);
        h.name = (TextView) convertView.findViewById(R.id.tv_name);

        h.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
        h.signature = (ImageView) convertView.findViewById(R.id.iv_qm);

        convertView.setTag(h);
        StateInfo s = getStateAt(position);

        // Known codes become labels, for example "rejected" becomes "拒绝"; any other value,
        // including null, is left as it is.
        String state = s.getState();
        if ("passed".equals(state))
            state = "批准";
        else if ("untreated".equals(state))
            state = "未处理";
        else if ("rejected".equals(state))
            state = "拒绝";

        Drawable leftDrawable = null;

        // Approved steps show the approval text and time. Waiting steps show a fixed message and
        // make the date INVISIBLE, so it keeps its space. Everything else falls to the reject
        // branch: "拒绝", an unknown code or null gets the reject icon and the objection text.
        if ("批准".equals(state) || "passed".equals(state)) {

            leftDrawable = context.getResources().getDrawable(
                    R.drawable.pizhun_icon);

            h.content.setText("审批建议：" + s.getOffer());
            h.date.setText("" + s.getTime());

            h.date.setVisibility(View.VISIBLE);

        } else if ("未处理".equals(state) || "untreated".equals(state)
                || "处理中".equals(state)) {

            leftDrawable = context.getResources().getDrawable(
                    R.drawable.progress_icon);

            h.content.setText("等待处理");

            h.date.setVisibility(View.INVISIBLE);

        } else {

            leftDrawable = context.getResources().getDrawable(
                    R.drawable.bohuei_icon);

            h.content.setText("审批建议：" + s.getObjection());
            h.date.setText("" + s.getTime());

            h.date.setVisibility(View.VISIBLE);

        }

        // setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are set
        // to the drawable's minimum size first.
        leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(),
                leftDrawable.getMinimumHeight());

        h.name.setCompoundDrawables(leftDrawable, null, null, null);

        // The user name and the state label are joined by two spaces, for example "name  拒绝".
        h.name.setText(s.getUserName() + "  " + state);

        String head = s.getHead();
        // When the head path is empty no load starts and the avatar keeps the layout's default
        // image. The path is appended to the host with no separator, so it is expected to begin
        // with a slash.
        if (!TextUtils.isEmpty(head)) {
            ImageLoader.getInstance().displayImage(
                    "http://img.example:8090" + head, h.avatar, headOptions);
        }

        String signature = s.getSignature();
        // An empty signature hides the image. Otherwise the path is joined to the host with a
        // slash in between, unlike the avatar path.
        if (TextUtils.isEmpty(signature)) {
            h.signature.setVisibility(View.GONE);
        } else {
            h.signature.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(
                    "http://img.example:8090/" + signature, h.signature,
                    signatureOptions);
        }

        return convertView;
    }

    public void setItems(List<StateInfo> items) {

        this.items = items == null ? new ArrayList<StateInfo>() : items;

        notifyDataSetChanged();
    }

    private static class StateViewHolder {

        public TextView content;
        public TextView date;
        public TextView name;

        public ImageView avatar;
        public ImageView signature;

    }
}
