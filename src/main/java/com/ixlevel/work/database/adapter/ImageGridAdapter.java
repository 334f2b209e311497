/*
 * Extends a shared image grid adapter so that every bound image shows a delete button. The button
 * asks for confirmation before reporting the position to an OnDeleteListener. A cell is drawn from
 * a local file, preferring a ready thumbnail bitmap, or else from a server thumbnail path appended
 * to a fixed host prefix. Each cell gets a click listener flagged local or remote. Calls whose
 * position differs from the parent's child count skip binding and return an unbound layout used
 * for height measurement.
 */
package com.ixlevel.work.database.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlevel.domain.ImageVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.LogUtils;
import com.ixlevel.widget.MyDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

/**
 * 图片列表适配器
 */
public class ImageGridAdapter extends com.ixlevel.adapter.ImageGridAdapter {
    /**
     * Must be set by the time a deletion is confirmed, because the dialog callback calls it
     * directly.
     */
    private OnDeleteListener listener;

    /**
     * Implemented by the owner to remove the image at the given position; this adapter removes
     * nothing itself.
     */
    public interface OnDeleteListener {
        public void onDelete(int position);
    }

    public ImageGridAdapter(Context context, List<ImageVo> items, OnDeleteListener listener) {
        super(context, items);
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int count = parent.getChildCount();
        // Full binding happens only when the position equals the number of children the parent
        // holds. For example, with two cells laid out, position 2 is bound, while a repeated call
        // for position 0 falls to the measuring branch.
        if (position == count) {
            ViewHolder viewHolder;
            // Checks the tag as well as null, since views inflated by the measuring branch carry
            // no holder and may come back as convertView.
            if (convertView == null || convertView.getTag() == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.imageview_layout, null);
                viewHolder.imageView = (ImageView) convertView
                        .findViewById(R.id.imageView);
                viewHolder.deleteButton = (ImageButton) convertView
                        .findViewById(R.id.del_img);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            ImageVo vo = getImageVo(position);
            // A null item leaves whatever image and listener the recycled view already had.
            if (vo != null) {
                String path = vo.getLocalPath();
                File file = null;
                if (!TextUtils.isEmpty(path)) {
                    file = new File(path);
                }
                // The local file is used only if the path is non-empty and the file still exists;
                // otherwise the server thumbnail is tried.
                if (file != null && file.exists()) {// 本地存在
                    if (vo.getSltBitmap() != null) {// 首先使用Bitmap
                        // 缩略图
                        viewHolder.imageView.setImageBitmap(vo
                                .getSltBitmap());
                    } else {
                        // The local path is turned into a file URI for the image loader, using
                        // display options inherited from the base adapter.
                        ImageLoader.getInstance().displayImage(
                                "file:///" + vo.getLocalPath(),
                                viewHolder.imageView, options);
                    }
                    viewHolder.imageView
                            .setOnClickListener(new ImageClickListener(position,
                                    true));
                } else {// 网络上的图片
                    // With no usable local file and an empty server path, nothing is loaded and no
                    // click listener is attached.
                    if (!TextUtils.isEmpty(vo.getSlt())) {
                        String url = "http://images.example:8090" + vo.getSlt();
                        // The full URL is kept as the image view's tag.
                        viewHolder.imageView.setTag(url);
                        ImageLoader.getInstance().displayImage(url,
                                viewHolder.imageView, options);
                        viewHolder.imageView.setOnClickListener(new ImageClickListener(
                                position, false));
                    }
                }
            }
            // Shown on every fully bound cell, so any displayed image can be deleted.
            viewHolder.deleteButton.setVisibility(View.VISIBLE);
            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView contentView = new TextView(getContext());
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    contentView.setLayoutParams(layoutParams);
                    contentView.setText("确定删除吗？");
                    contentView.setTextSize(20f);
                    MyDialog dialog = new MyDialog(getContext(), "提示",
                            contentView, new MyDialog.MyDialogListener() {
                        @Override
                        public void onClickListener() {
                            // Reports the position captured when this cell was bound, not a value
                            // looked up when the user confirms.
                            listener.onDelete(position);
                        }
                    });
                    dialog.show();
                }
            });
        } else {// 中间的，计算高度
            // Reuses any convertView, with or without a holder, and never fills its content.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.imageview_layout,
                        null);
            }
            LogUtils.logErrorMessage("TaskNoteiceImgAdapter", "这是计算高度");
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView imageView;
        ImageButton deleteButton;
    }
}
