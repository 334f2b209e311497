/*
 * Shows a grid of ImageVo pictures for HuiYiShowActivity and appends an add tile when the grid is
 * not read-only. getCount and getImageAt both count that tile as the slot just past the list.
 * getView binds it or an image cell, loading from a local file when one exists and from the server
 * thumbnail otherwise. Tapping the add tile calls the activity's bindViewCallback, tapping an
 * image opens ImageDetailActivity on all images, and the delete button asks for confirmation
 * through MyDialog before removing the picture.
 */
package com.ixlevel.work.huiyi.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlevel.activity.ImageDetailActivity;
import com.ixlevel.domain.ImageVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.LogUtils;
import com.ixlevel.widget.MyDialog;
import com.ixlevel.work.huiyi.HuiYiShowActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageShowAdapter extends BaseAdapter {

    private boolean readOnly = false;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Assigned only when the context passed in is a HuiYiShowActivity; otherwise it stays null.
     */
    private HuiYiShowActivity activity;
    private List<ImageVo> images;

    /**
     * The add tile calls straight into the activity, so an editable grid needs a HuiYiShowActivity
     * as its context.
     */
    private View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            activity.bindViewCallback();
        }
    };
    /**
     * Placeholders cover loading, empty URI and failure; images are cached in memory and on disk
     * and decoded as RGB_565.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.url_image_loading) // 设置图片在下载期间显示的图片
            .showImageForEmptyUri(R.drawable.url_image_loading)// 设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.url_image_failed) // 设置图片加载或解码过程中发生错误显示的图片
            .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
            .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
            .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
            .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
            .build();// 构建完成

    @Override
    public Object getItem(int position) {
        return getImageAt(position);
    }

    public void setImages(List<ImageVo> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    public ImageShowAdapter(Context context, List<ImageVo> images, boolean readOnly) {
        super();
        // A null list becomes an empty one; a non-null list is held by reference, so deletions
        // here also change the caller's list.
        this.images = images == null ? new ArrayList<ImageVo>() : images;
        this.readOnly = readOnly;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        if (context instanceof HuiYiShowActivity) {
            this.activity = (HuiYiShowActivity) context;
        }
    }

    @Override
    public int getCount() {
        // When editable, one slot is added for the add tile: with 2 images the grid reports 3
        // cells.
        if (readOnly) {
            return images.size();
        } else {
            return images.size() + 1;
        }
    }

    public ImageVo getImageAt(int position) {
        if (readOnly) {
            return images.get(position);
        } else {
            // Position equal to the list size is the add tile, so a blank ImageVo is returned
            // instead of reading past the end.
            if (position == images.size()) {
                return new ImageVo();
            }
            return images.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Binding happens only when position matches the parent's current child count; other calls
        // return an unbound layout and log a fixed message.
        int count = parent.getChildCount();
        if (position == count) {
            ImageViewHolder holder = null;
            // Views arriving without a holder tag, such as those from the unbound branch, are
            // re-inflated so the holder is always complete.
            if (convertView == null || convertView.getTag() == null) {
                holder = new ImageViewHolder();
                convertView = inflater.inflate(R.layout.imageview_layout, null);
                holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
                holder.deleteButton = (ImageButton) convertView.findViewById(R.id.del_img);
                convertView.setTag(holder);
            } else {
                holder = (ImageViewHolder) convertView.getTag();
            }
            // The add tile clears its parent's background and its own bitmap, so a recycled
            // picture cell does not leak through, and it hides the delete button.
            if (!readOnly && position == images.size()) {
                ((RelativeLayout) holder.imageView.getParent()).setBackgroundResource(0);
                holder.imageView.setImageBitmap(null);
                holder.imageView.setBackgroundResource(R.drawable.take_photo_1);
                holder.imageView.setOnClickListener(addClickListener);
                holder.deleteButton.setVisibility(View.GONE);
            } else {
                ImageVo image = getImageAt(position);
                String fileString = null;
                if (image != null) {
                    fileString = image.getLocalPath();
                }
                File file = null;
                if (!TextUtils.isEmpty(fileString)) {
                    file = new File(fileString);
                }
                if (file != null && file.exists()) {
                    if (image.getSltBitmap() != null) {
                        holder.imageView.setImageBitmap(image.getSltBitmap());
                    } else {
                        String path = "file:///" + image.getLocalPath();
                        ImageLoader.getInstance().displayImage(path, holder.imageView, displayOptions);
                    }
                    holder.imageView.setOnClickListener(new ImageClickListener(position, true));
                } else if (image != null && !TextUtils.isEmpty(image.getSlt())) {
                    String path = "http://app-server.example:8090" + image.getSlt();
                    ImageLoader.getInstance().displayImage(path, holder.imageView, displayOptions);
                    holder.imageView.setOnClickListener(new ImageClickListener(position, false));
                }
                // Only editable grids show the delete button, though the listener is attached in
                // both modes.
                if (readOnly) {
                    holder.deleteButton.setVisibility(View.GONE);
                } else {
                    holder.deleteButton.setVisibility(View.VISIBLE);
                }
                holder.deleteButton.setOnClickListener(new DeleteListener(image));
            }
        } else {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.imageview_layout, null);
            }
            LogUtils.logErrorMessage("TaskNoteiceImgAdapter", "这是计算高度");
        }
        return convertView;
    }

    private void confirmDelete(final ImageVo image) {
        TextView textView = new TextView(context);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setText("确定删除吗？");
        textView.setTextSize(18);
        textView.setPadding(0, 0, 0, 10);
        // The confirm callback deletes any existing local file, removes the entry by equals,
        // refreshes the grid and finally informs the activity when one is set.
        new MyDialog(context, "提示", textView, new MyDialog.MyDialogListener() {

            @Override
            public void onClickListener() {
                String localPath = image.getLocalPath();
                if (!TextUtils.isEmpty(localPath)) {
                    File f = new File(localPath);
                    if (f != null && f.exists()) {
                        f.delete();
                    }
                }
                images.remove(image);
                notifyDataSetChanged();
                if (activity != null) {
                    activity.removeImage(image);
                }
            }
        }).show();
    }

    private static class ImageViewHolder {
        ImageView imageView;
        ImageButton deleteButton;
    }

    /**
     * Keeps a reference to the ImageVo rather than its index, so removal still finds the tapped
     * item if the list changes meanwhile.
     */
    private class DeleteListener implements View.OnClickListener {
        private ImageVo image;

        public DeleteListener(ImageVo image) {
            this.image = image;
        }

        @Override
        public void onClick(View v) {
            confirmDelete(image);
        }
    }

    /**
     * Records the tapped index and whether the tapped cell came from a local file.
     */
    private class ImageClickListener implements View.OnClickListener {
        private int position;
        private boolean isLocal = false;

        public ImageClickListener(int position, boolean isLocal) {
            this.position = position;
            this.isLocal = isLocal;
        }

        @Override
        public void onClick(View v) {
            // The path list covers every image, all local or all remote depending on the tapped
            // cell's flag. The add tile is not part of images, so position matches this list's
            // indices.
            ArrayList<String> list = new ArrayList<String>();
            for (ImageVo imageVo : images) {
                if (isLocal) {
                    list.add(imageVo.getLocalPath());
                } else {
                    list.add(imageVo.getImgPath());
                }
            }
            context.startActivity(new Intent(context, ImageDetailActivity.class).putStringArrayListExtra("imgs", list)
                    .putExtra("isLocal", isLocal).putExtra("extra_image", position));
        }

    }

}
