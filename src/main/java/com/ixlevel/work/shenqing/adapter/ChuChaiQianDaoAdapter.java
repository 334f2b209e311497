/*
 * Binds check-in records to list rows that show a date header, a time, a location, up to three
 * remote thumbnails and an error marker. getView turns each record's lrsj into a date and a time.
 * It stores the date per position in dates and hides the header when the previous position had the
 * same date. Tapping a thumbnail opens ImageDetailActivity with the record's p1 to p3 paths and
 * the tapped slot index.
 */
package com.ixlevel.work.shenqing.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixlevel.activity.ImageDetailActivity;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.work.shenqing.domain.ChuChaiQianDaoVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChuChaiQianDaoAdapter extends BaseAdapter {
    private List<ChuChaiQianDaoVo> list;
    private Context context;
    private LayoutInflater inflater;
    private DisplayImageOptions imageOptions;
    /**
     * Date string last rendered at each position; getView reads the entry for position minus one
     * to decide whether to repeat the date header.
     */
    private HashMap<Integer,String> dates;

    public ChuChaiQianDaoAdapter(List<ChuChaiQianDaoVo> list, Context context) {
        // A null list becomes an empty one so getCount returns 0 instead of throwing; a non-null
        // list is kept by reference, not copied.
        this.list = list == null ? new ArrayList<ChuChaiQianDaoVo>() : list;
        this.context = context;
        inflater = LayoutInflater.from(context);
        dates=new HashMap<>();

        // Shared by all three thumbnails: the loading image also stands in for an empty URI, and
        // RGB_565 uses two bytes per pixel instead of the four of ARGB_8888.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.url_image_loading)
                .showImageForEmptyUri(R.drawable.url_image_loading)
                .showImageOnFail(R.drawable.url_image_failed).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    public ChuChaiQianDaoVo getVo(int position) {
        return list.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getVo(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChuChaiViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.chuchai_qiandao_list_item_layout, null);
            holder = new ChuChaiViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder=(ChuChaiViewHolder)convertView.getTag();
        }
        ChuChaiQianDaoVo vo = getVo(position);
        String lrsj = vo.getLrsj();
        String datetime = DateUtils.formatTime(lrsj);
        String date = DateUtils.formatDate(lrsj);
        // Stored before the comparison so the next position can compare against it.
        dates.put(position,date);

        // Compares with whatever date was stored for the previous position; if that position was
        // never rendered, get returns null and the header shows. For example, if positions 3 and 4
        // format to the same date, row 4 hides its header. INVISIBLE keeps the header's space in
        // the layout.
        if(position!=0&&date.equals(dates.get(position-1))){
            holder.getDateImage().setVisibility(View.INVISIBLE);
            holder.getDateText().setVisibility(View.INVISIBLE);
        }else{
            holder.getDateImage().setVisibility(View.VISIBLE);
            holder.getDateText().setVisibility(View.VISIBLE);
            holder.getDateText().setText(String.format("%s", date));
        }
        holder.getTimeText().setText(datetime);
        holder.getAddressText().setText(vo.getWz());
        // 图片区域是否显示只看第一张图
        boolean flag = true;
        String slt1 = vo.getSlt1();
        String slt2 = vo.getSlt2();
        String slt3 = vo.getSlt3();
        // Only slot 1 clears flag; a record with slt1 empty and slt2 set still loads image 2, but
        // the whole image area is then GONE.
        if (!TextUtils.isEmpty(slt1)) {
            flag = false;
            holder.getImage1().setVisibility(View.VISIBLE);
            // Fixed server base plus the stored relative path; the URL is also kept as the view's
            // tag.
            String imgUrl = "http://server.example:8090/" + slt1;
            holder.getImage1().setTag(imgUrl);
            ImageLoader.getInstance().displayImage(imgUrl,
                    holder.getImage1(), imageOptions);
            holder.getImage1().setOnClickListener(
                    new ImageClickListener(0, vo));
        }else{
            holder.getImage1().setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(slt2)) {
            holder.getImage2().setVisibility(View.VISIBLE);
            String imgUrl = "http://server.example:8090/" + slt2;
            holder.getImage2().setTag(imgUrl);
            ImageLoader.getInstance().displayImage(imgUrl,
                    holder.getImage2(), imageOptions);
            holder.getImage2().setOnClickListener(
                    new ImageClickListener(1, vo));
        }else{
            holder.getImage2().setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(slt3)) {
            holder.getImage3().setVisibility(View.VISIBLE);
            String imgUrl = "http://server.example:8090/" + slt3;
            holder.getImage3().setTag(imgUrl);
            ImageLoader.getInstance().displayImage(imgUrl,
                    holder.getImage3(), imageOptions);
            holder.getImage3().setOnClickListener(
                    new ImageClickListener(2, vo));
        }else {
            holder.getImage3().setVisibility(View.INVISIBLE);
        }
        if(flag){
            holder.getImageLayout().setVisibility(View.GONE);
        }else {
            holder.getImageLayout().setVisibility(View.VISIBLE);
        }
        // Only the exact string "2" shows the error text; null or any other value hides it, and
        // both branches run so a recycled row never keeps the previous state.
        if("2".equals(vo.getShjg())){
            holder.getErrorText().setVisibility(View.VISIBLE);
        }else{
            holder.getErrorText().setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Bound per slot and record; the image list is built at click time from the record's p1 to p3.
     */
    protected class ImageClickListener implements View.OnClickListener {
        private ArrayList<String> paths;
        private int position;
        private ChuChaiQianDaoVo vo;

        public ImageClickListener(int position, ChuChaiQianDaoVo vo) {
            this.position = position;
            this.vo = vo;
        }

        @Override
        public void onClick(View v) {
            paths = new ArrayList<String>();
            String p1 = vo.getP1(), p2 = vo.getP2(), p3 = vo.getP3();
            // Empty paths are skipped and each kept one gets a leading slash; for example p1 empty
            // and p2 "a.jpg" yields the single entry "/a.jpg".
            if (!TextUtils.isEmpty(p1)) {
                paths.add("/" + p1);
            }
            if (!TextUtils.isEmpty(p2)) {
                paths.add("/" + p2);
            }
            if (!TextUtils.isEmpty(p3)) {
                paths.add("/" + p3);
            }
            // imgs carries the collected paths, isLocal is false, and extra_image is the tapped
            // slot index 0, 1 or 2.
            context.startActivity(new Intent(context,
                    ImageDetailActivity.class).putStringArrayListExtra("imgs",
                    paths).putExtra("isLocal", false).putExtra("extra_image",
                    position));
        }

    }
}
