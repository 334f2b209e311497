/*
 * Drives an image-picker grid for AddHuiYiActivity. In editable mode it shows each chosen ImageVo
 * plus a trailing add tile; in read-only mode it shows only the images. getCount and getImageAt
 * agree on that extra slot, and getView picks between the add tile, a local file and a server
 * thumbnail. The click listeners call back into the activity to add an image, open
 * ImageDetailActivity on the whole list, or confirm a deletion. A confirmed deletion removes the
 * local file and list entry, refreshes the grid, then notifies the activity.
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
import com.ixlevel.work.huiyi.AddHuiYiActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter {

    private boolean readOnly = false;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Set only when the context is an AddHuiYiActivity; otherwise it stays null and the add and
     * delete paths skip the activity.
     */
    private AddHuiYiActivity activity;
    private List<ImageVo> images;
    /**
     * Handles taps on the add tile; the tap is ignored when the adapter was not built from an
     * AddHuiYiActivity.
     */
    private View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (activity != null) {
                activity.bindEventListener();
            }
        }
    };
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

    public ImageGridAdapter(Context context, List<ImageVo> images, boolean readOnly) {
        super();
        this.images = images == null ? new ArrayList<ImageVo>() : images;
        this.readOnly = readOnly;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        if (context instanceof AddHuiYiActivity) {
            this.activity = (AddHuiYiActivity) context;
        }
    }

    @Override
    public int getCount() {
        // Editable mode reserves one extra slot for the add tile, so 3 images give a count of 4,
        // while read-only mode gives 3.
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
            // The slot just past the list is the add tile, so position 3 with 3 images returns an
            // empty ImageVo instead of indexing out of range.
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
        // Only the row whose position equals the parent's current child count gets bound. Any
        // other call gets a bare, unbound layout, inflated when none is recycled, and a log entry.
        int count = parent.getChildCount();
        if (position == count) {
            ImageViewHolder holder = null;
            // A view without a holder tag, such as one returned by the unbound branch below, is
            // replaced by a fresh inflation, so the holder fields are never null.
            if (convertView == null || convertView.getTag() == null) {
                holder = new ImageViewHolder();
                convertView = inflater.inflate(R.layout.imageview_layout, null);
                holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
                holder.deleteButton = (ImageButton) convertView.findViewById(R.id.del_img);
                convertView.setTag(holder);
            } else {
                holder = (ImageViewHolder) convertView.getTag();
            }
            // For the add tile, the parent background and bitmap are cleared so a recycled image
            // cell does not show through, and the delete button is hidden.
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
                // The delete button shows only in editable mode, but its listener is bound either
                // way.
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
        // The dialog body is a plain TextView built in code, with 18sp text and 10px bottom
        // padding.
        TextView textView = new TextView(context);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setText("确定删除吗？");
        textView.setTextSize(18);
        textView.setPadding(0, 0, 0, 10);
        new MyDialog(context, "提示", textView, new MyDialog.MyDialogListener() {

            @Override
            public void onClickListener() {
                // Runs only on confirmation. The local file is deleted first, then the entry is
                // removed through List.remove(Object), which matches by equals.
                String localPath = image.getLocalPath();
                if (!TextUtils.isEmpty(localPath)) {
                    File f = new File(localPath);
                    if (f != null && f.exists()) {
                        f.delete();
                    }
                }
                images.remove(image);
                notifyDataSetChanged();
                // The activity is told last, after the grid has already been asked to refresh.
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
     * Captures the ImageVo itself rather than a position, so the item removed is the one that was
     * tapped even if positions shift before confirmation.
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
     * Holds the tapped position and whether the tapped image was shown from a local file.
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
            // One flag picks the path kind for the whole list: getLocalPath() for every entry when
            // true, getImgPath() when false. The add tile is not in images, so position indexes
            // this list directly.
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
