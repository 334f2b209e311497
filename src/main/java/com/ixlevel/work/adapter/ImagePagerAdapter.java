/*
 * Supplies ImageView pages that show drawable resource ids from the images list, with page views
 * reused through the RecyclingPagerAdapter base. In infinite mode getCount reports
 * Integer.MAX_VALUE, and getRealPosition folds each page position back onto the list with position
 * % count so the pager can keep scrolling; otherwise positions map one to one.
 */
package com.ixlevel.work.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixlevel.utils.ListUtils;
import com.ixlevel.work.salvage.RecyclingPagerAdapter;

import java.util.List;

public class ImagePagerAdapter extends RecyclingPagerAdapter {

    private Context context;
    private List<Integer> images;

    private int count;

    private boolean infinite;

    @Override
    public int getCount() {
        // 无限轮播时返回最大值
        return infinite ? Integer.MAX_VALUE : ListUtils.getListSize(images);
    }

    /**
     * 获取实际位置
     *
     * @param position 页面位置
     * @return 图片列表中的位置
     */
    private int getRealPosition(int position) {
        // For example, with count 3, page 7 maps to image 7 % 3 = 1.
        return infinite ? position % count : position;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup container) {
        ViewHolder holder;
        // A new page is an ImageView built in code, center-cropped and tagged with its holder; a
        // recycled page only gets a new image resource.
        if (convertView == null) {
            holder = new ViewHolder();
            holder.image = new ImageView(context);
            holder.image.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            convertView = holder.image;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.image.setImageResource(images.get(getRealPosition(position)));
        return convertView;
    }

    private static class ViewHolder {
        ImageView image;
    }

}
