/*
 * Feeds a ListView with approval list entries, one row per item. The constructor, setItems and
 * addItems keep a backing list that is never null, and setItems and addItems end with
 * notifyDataSetChanged so the list redraws. getView reuses row views through a cached ViewHolder
 * and fills in text, an avatar loaded through Universal Image Loader, and a flow label. The
 * useProposerName flag, fixed at construction, chooses which proposer field appears as the row's
 * name.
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
import com.ixlevel.work.shenpi.domain.JiaGeShenPiListServerInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class ShenPiListAdapter2 extends BaseAdapter {
    private List<JiaGeShenPiListServerInfo.Info> items; //数据源
    private Context context;
    private LayoutInflater inflater;
    /**
     * Shared display settings for every avatar load, built once in the constructor so each row
     * bind does not rebuild them.
     */
    private DisplayImageOptions options;
    private boolean useProposerName=false;

    public ShenPiListAdapter2(Context context, List<JiaGeShenPiListServerInfo.Info> items, boolean useProposerName) { //构造函数
        // A null list becomes an empty ArrayList, so getCount and getView never dereference null.
        this.items = items == null ? new ArrayList<JiaGeShenPiListServerInfo.Info>() : items;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.useProposerName = useProposerName;
        options=new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.noteice_icon) //设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.noteice_icon)//设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.noteice_icon)  //设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)  //设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)  //设置下载的图片是否缓存在SD卡中
                .displayer(new RoundedBitmapDisplayer(50))  //设置成圆角图片
                .considerExifParams(true)  //是否考虑JPEG图像EXIF参数（旋转，翻转）
                .imageScaleType(ImageScaleType.EXACTLY)  //设置图片的缩放方式
                .bitmapConfig(Bitmap.Config.RGB_565)  //设置图片的解码类型
                .build();
    }

    /**
     * Stores the caller's list object itself, not a copy, then redraws the list.
     */
    public void setItems(List<JiaGeShenPiListServerInfo.Info> items) {
        this.items = items == null ? new ArrayList<JiaGeShenPiListServerInfo.Info>() : items;
        notifyDataSetChanged();
    }

    public void addItems(List<JiaGeShenPiListServerInfo.Info> items){
        if (items==null){
            notifyDataSetChanged();
            return;
        }
        // Appends into whichever list object the constructor or setItems stored, so that list must
        // accept additions, and any caller holding it sees the new entries too.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() { //直接返回数据源的容量
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return getInfo(i);
    }

    @Override
    public long getItemId(int i){
        // The row position doubles as the id, so an item's id changes when setItems or addItems
        // changes the items before it.
        return i;
    }

    public JiaGeShenPiListServerInfo.Info getInfo(int i) {
        return items.get(i);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        ViewHolder vh;
        // Only a new row inflates the layout and looks up its views; a recycled row reuses the
        // holder kept in its tag.
        if (view == null) {
            vh = new ViewHolder(); //把这个交给缓存去管理
            view = inflater.inflate(R.layout.qingjia_item_layout, null); //把写的Item布局加载进来
            vh.content = (TextView) view.findViewById(R.id.content_tv);
            vh.date = (TextView) view.findViewById(R.id.tv_date);
            vh.avatar = (ImageView) view.findViewById(R.id.iv_avatar);
            vh.dept = (TextView) view.findViewById(R.id.tv_bm);
            vh.customer = (TextView) view.findViewById(R.id.tv_khmc);
            vh.name = (TextView) view.findViewById(R.id.tv_name);
            vh.flow = (TextView) view.findViewById(R.id.tv_splclx);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        JiaGeShenPiListServerInfo.Info info = getInfo(i);
        // The gist is parsed as HTML, so markup inside it is rendered instead of being shown as
        // text.
        vh.content.setText(Html.fromHtml("主旨：" + info.gist));
        vh.date.setText(info.sendTime);
        vh.dept.setText("部门："+info.dept);
        vh.customer.setText("客户："+info.customer);
        // 为 true 时显示申请人姓名，否则显示申请人
        if (useProposerName){
            vh.name.setText(info.proposerName);
        }else {
            vh.name.setText(info.proposer);
        }
        if (!TextUtils.isEmpty(info.head)) {
            ImageLoader.getInstance().displayImage("http://files.example:8090"+info.head,vh.avatar,options);
        } else {
            // A recycled row may still have a pending load for an earlier item's avatar;
            // cancelling it and clearing the image keeps that avatar from appearing on this row.
            ImageLoader.getInstance().cancelDisplayTask(vh.avatar);
            vh.avatar.setImageResource(android.R.color.transparent);
        }
        // The test reads getLclx but the label text comes from getGdlcmc: an empty or "自由流程" value
        // gives "审批流程：自由流程", while any other value shows whatever getGdlcmc returns.
        String gdlcmc = info.getLclx();
        String content;
        if (TextUtils.isEmpty(gdlcmc)||gdlcmc.equals("自由流程")) {
            content = "自由流程";
        } else {
            content = info.getGdlcmc();
        }
        vh.flow.setText("审批流程：" + content);
        return view;
    }

    /**
     * Holds the row's views once they are found, so later binds skip the findViewById lookups.
     */
    private static class ViewHolder {
        public TextView content;
        public TextView date;
        public TextView name;
        public ImageView avatar;
        public TextView dept;
        public TextView customer;
        public TextView flow;
    }
}
