/*
 * Extends the shared image grid adapter for the check-in form, and in read-only mode every call
 * goes to the parent class. Otherwise the grid shows the picked images and, while fewer than three
 * are present, a trailing add cell that asks the ChuChaiQianDaoActivity host to capture a photo.
 * Each image cell shows its local file when it exists, else a remote thumbnail. Its delete button
 * asks for confirmation in a dialog, then removes the image and its local file.
 */
package com.ixlevel.work.shenqing.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlevel.chat.widget.RecyclingImageView;
import com.ixlevel.domain.ImageVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.widget.MyDialog;
import com.ixlevel.work.shenqing.ChuChaiQianDaoActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

public class ImageGridAdapter extends com.ixlevel.adapter.ImageGridAdapter {

    private boolean readOnly = false;
    /**
     * Set only when the constructing context is a ChuChaiQianDaoActivity; otherwise null, and the
     * add cell does nothing on tap.
     */
    private ChuChaiQianDaoActivity activity;

    @Override
    public Object getItem(int position) {
        return getImage(position);
    }

    public ImageGridAdapter(Context context, List<ImageVo> list,
                            boolean readOnly) {
        super(context, list);
        this.readOnly = readOnly;
        if (context instanceof ChuChaiQianDaoActivity) {
            this.activity = (ChuChaiQianDaoActivity) context;
        }
    }

    @Override
    public int getCount() {
        if (readOnly) {
            return super.getCount();
        }
        // 未满3张时多出一项作为添加按钮
        int count = super.getCount();
        // Example: 2 images give 3 cells, the last being the add cell; 3 images give 3 cells and
        // no add cell.
        if (count == 3) {
            return count;
        }
        return count + 1;
    }

    @Override
    public ImageVo getImage(int position) {
        if (readOnly) {
            return super.getImage(position);
        }
        // A position equal to getCount() gets a new empty ImageVo instead of going to the parent
        // class.
        if (position == getCount()) {
            return new ImageVo();
        }
        return super.getImage(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (readOnly) {
            return super.getView(position, convertView, parent);
        }
        ImageHolder holder = null;
        int childCount = parent.getChildCount();
        // Only the call whose position equals the number of children the parent already holds
        // binds data; any other call returns an inflated or recycled view unbound, and newly
        // inflated ones carry no tag.
        if (position != childCount) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.imageview_layout, null);
            }
            return convertView;
        }
        // A view without a tag came from that early return, so it is inflated again with a holder.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ImageHolder();
            convertView = inflater.inflate(R.layout.imageview_layout, null);
            holder.imageView = (RecyclingImageView) convertView
                    .findViewById(R.id.imageView);
            holder.delButton = (ImageButton) convertView
                    .findViewById(R.id.del_img);
            convertView.setTag(holder);
        } else {
            holder = (ImageHolder) convertView.getTag();
        }
        // 添加按钮
        if (!readOnly && position == list.size()) {
            if (holder != null) {
                holder.imageView.setImageBitmap(null);
                // The image view's parent must be a RelativeLayout or the cast throws; its
                // background is cleared.
                RelativeLayout parent2 = (RelativeLayout) holder.imageView
                        .getParent();
                parent2.setBackgroundResource(0);
                // With no images yet the add cell uses btn_kq_pz, otherwise take_photo_1.
                if (position == 0) {
                    holder.imageView
                            .setBackgroundResource(R.drawable.btn_kq_pz);
                } else {
                    holder.imageView
                            .setBackgroundResource(R.drawable.take_photo_1);
                }
                holder.imageView.setOnClickListener(addClickListener);
                holder.delButton.setVisibility(View.GONE);
            }
        } else {
            ImageVo imageVo = getImage(position);
            if (imageVo != null) {
                String localPath = imageVo.getLocalPath();
                File file = null;
                if (!TextUtils.isEmpty(localPath)) {
                    file = new File(localPath);
                }
                if (file != null && file.exists()) {
                    if (imageVo.getSltBitmap() != null) {
                        holder.imageView.setImageBitmap(imageVo.getSltBitmap());
                    } else {
                        ImageLoader.getInstance().displayImage(
                                "file:///" +localPath,
                                holder.imageView, imageOptions);
                    }
                    holder.imageView
                            .setOnClickListener(new ImageClickListener(position, true));
                } else {
                    String slt = imageVo.getSlt();
                    if (!TextUtils.isEmpty(slt)) {
                        // slt is appended to the base with no slash added between them, and the
                        // URL is kept as the view's tag.
                        String bslt = "http://server.example:8090" + slt;
                        holder.imageView.setTag(bslt);
                        ImageLoader.getInstance().displayImage(bslt,
                                holder.imageView, imageOptions);
                        holder.imageView
                                .setOnClickListener(new ImageClickListener(
                                        position, false));

                    }
                }
            }
            if (readOnly) {
                holder.delButton.setVisibility(View.GONE);
            } else {
                holder.delButton.setVisibility(View.VISIBLE);
            }
            // The listener keeps the ImageVo itself rather than the position, so it removes that
            // item even after other items shift.
            holder.delButton.setOnClickListener(new DeleteClickListener(imageVo));
        }
        return convertView;
    }

    private View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (activity != null) {
                activity.capturePhoto();
            }
        }
    };

    /**
     * Builds the message view and shows the dialog; nothing changes until the confirm callback
     * runs.
     */
    private void deleteImage(final ImageVo imageVo) {
        TextView buttonSetDeleteTV = new TextView(getContext());
        buttonSetDeleteTV.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        buttonSetDeleteTV.setText("确定删除吗？");
        buttonSetDeleteTV.setTextSize(18);
        buttonSetDeleteTV.setPadding(0, 0, 0, 10);
        MyDialog dialog = new MyDialog(getContext(), "提示", buttonSetDeleteTV,
                new MyDialog.MyDialogListener() {
                    @Override
                    public void onClickListener() {
                        String localPath = imageVo.getLocalPath();
                        // A local file is deleted only when a path is set and the file exists.
                        if (!TextUtils.isEmpty(localPath)) {
                            File file = new File(localPath);
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                        // List.remove(Object) drops the first element equal to imageVo;
                        // notifyDataSetChanged then recounts, so going from 3 images to 2 brings
                        // the add cell back.
                        list.remove(imageVo);
                        notifyDataSetChanged();
                    }
                });
        dialog.show();
    }

    private class DeleteClickListener implements View.OnClickListener {

        private ImageVo imageVo;

        public DeleteClickListener(ImageVo imageVo) {
            this.imageVo = imageVo;
        }

        @Override
        public void onClick(View v) {
            deleteImage(imageVo);
        }

    }

}
