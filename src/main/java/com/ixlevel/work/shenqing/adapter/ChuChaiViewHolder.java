/*
 * Holds the child views of one check-in row, looked up once when the row is inflated, so the
 * adapter can reuse them through the getters.
 */
package com.ixlevel.work.shenqing.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;

public class ChuChaiViewHolder {
    private ImageView dateImage;
    private TextView dateText;
    private LinearLayout jhLayout;
    private TextView titleText;
    private TextView addressText;
    private ImageView image1;
    private ImageView image2;
    private ImageView image3;
    private ImageView redImage;
    private TextView timeText;
    private LinearLayout imageLayout;
    private TextView errorText;

    private View topView;

    /**
     * Expects the inflated check-in list item; lookups run only at construction, so recycled rows
     * skip them.
     */
    public ChuChaiViewHolder(View view){
        topView=view.findViewById(R.id.top_view);

        dateImage=(ImageView)view.findViewById(R.id.imageViewdate);
        dateText=(TextView)view.findViewById(R.id.date_tv);

        // Title, address and image container are searched inside ll_jh, and the three image views
        // inside image_LL; if either container is missing, the next lookup throws a
        // NullPointerException.
        jhLayout=(LinearLayout)view.findViewById(R.id.ll_jh);
        titleText=(TextView)jhLayout.findViewById(R.id.tv_title);
        addressText=(TextView)jhLayout.findViewById(R.id.address_tv);
        imageLayout=(LinearLayout)jhLayout.findViewById(R.id.image_LL);
        image1=(ImageView)imageLayout.findViewById(R.id.imageView1);
        image2=(ImageView)imageLayout.findViewById(R.id.imageView2);
        image3=(ImageView)imageLayout.findViewById(R.id.imageView3);

        // These ids are searched from the row root, not from ll_jh.
        redImage=(ImageView)view.findViewById(R.id.imageViewred);
        bottomView=view.findViewById(R.id.bottom_view);
        timeText=(TextView)view.findViewById(R.id.tv_time);
        errorText=(TextView)view.findViewById(R.id.tv_error);

    }

    private View bottomView;

    /**
     * Getters return the stored references as they are; a view absent from the layout comes back
     * as null.
     */
    public TextView getErrorText() {
        return errorText;
    }

    public LinearLayout getImageLayout() {
        return imageLayout;
    }

    public ImageView getImage2() {
        return image2;
    }

    public TextView getTimeText() {
        return timeText;
    }

    public TextView getAddressText() {
        return addressText;
    }

    public TextView getDateText() {
        return dateText;
    }

    public ImageView getImage3() {
        return image3;
    }

    public ImageView getDateImage() {
        return dateImage;
    }

    public ImageView getImage1() {
        return image1;
    }
}
