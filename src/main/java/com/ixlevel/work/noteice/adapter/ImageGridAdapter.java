/*
 * Backs a grid of attached images, each shown from a local file when one exists or else from a
 * server path, plus an optional trailing cell that opens the camera. When the add cell is shown,
 * getCount and getImageAt treat one position past the list as that cell. Tapping an image opens
 * ImageDetailActivity with every image's path and the tapped index. The delete button asks for
 * confirmation, then deletes the local file, drops the entry from the list and tells the hosting
 * NoteiceSendActivity. Camera and removal callbacks reach the activity only when the adapter was
 * built with one as its context.
 */
package com.ixlevel.work.noteice.adapter;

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
import com.ixlevel.work.noteice.NoteiceSendActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter {
    private List<ImageVo> images;
    private Context context;
    private LayoutInflater inflater;
    /**
     * When true the grid has no add cell and every delete button is hidden, so the images can only
     * be viewed.
     */
    private boolean hideAddButton = false;
    /**
     * Set only when the context is a NoteiceSendActivity; otherwise it stays null and the camera
     * and removal callbacks do nothing.
     */
    private NoteiceSendActivity sendActivity;
    /**
     * Shared by every image load: loading and failure placeholders, memory and disk caching, EXIF
     * rotation, exact scaling to the view, and RGB_565 at two bytes per pixel.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.url_image_loading)
            .showImageForEmptyUri(R.drawable.url_image_loading)
            .showImageOnFail(R.drawable.url_image_failed)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * A null list becomes an empty one, so getCount is safe right away; a non-null list is kept as
     * the same object, so deletions here also change the caller's list.
     */
    public ImageGridAdapter(Context context, List<ImageVo> images, boolean hideAddButton) {
        this.images = images == null ? new ArrayList<ImageVo>() : images;
        this.hideAddButton = hideAddButton;
        this.context = context;
        inflater = LayoutInflater.from(context);
        if (context instanceof NoteiceSendActivity) {
            sendActivity = (NoteiceSendActivity) context;
        }
    }

    /**
     * Keeps the given list as is and redraws the grid.
     */
    public void setImages(List<ImageVo> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With three images and the add cell shown this returns 4; position 3 is the add cell.
        return hideAddButton ? images.size() : images.size() + 1;
    }

    public ImageVo getImageAt(int index) {
        // For the add cell position it returns a fresh, empty ImageVo rather than reading past the
        // end of the list.
        return hideAddButton ? images.get(index) : index == images.size() ? new ImageVo() : images.get(index);
    }

    @Override
    public Object getItem(int position) {
        return getImageAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A cell is only filled in when the requested position equals the number of children the
        // parent already holds. Any other call gets a bare inflated layout with no holder and only
        // logs a message.
        int parentCount = parent.getChildCount();
        if (position == parentCount) {
            ImageViewHolder holder;
            // Views from that bare branch carry no tag, so they are inflated again instead of
            // being cast to a holder.
            if (convertView == null || convertView.getTag() == null) {
                holder = new ImageViewHolder();
                convertView = inflater.inflate(R.layout.imageview_layout, null);
                holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
                holder.deleteButton = (ImageButton) convertView.findViewById(R.id.del_img);
                convertView.setTag(holder);
            } else {
                holder = (ImageViewHolder) convertView.getTag();
            }
            // Chooses an image cell or the add cell; the add cell exists only when it is not
            // hidden and the position equals the list size.
            if (hideAddButton || position != images.size()) {
                ImageVo image = getImageAt(position);
                File file = null;
                if (image != null) {
                    String localPath = image.getLocalPath();
                    if (!TextUtils.isEmpty(localPath)) {
                        file = new File(localPath);
                    }
                    // A local file that exists wins over the server copy. A bitmap already held by
                    // the image is drawn directly; otherwise the file is loaded through a file
                    // URI.
                    if (file != null && file.exists()) {
                        if (image.getSltBitmap() != null) {
                            holder.imageView.setImageBitmap(image.getSltBitmap());
                        } else {
                            String uri = "file:///" + image.getLocalPath();
                            ImageLoader.getInstance().displayImage(uri, holder.imageView, imageOptions);
                        }
                        holder.imageView.setOnClickListener(new ImageClickListener(position, true));
                    } else if (!TextUtils.isEmpty(image.getSlt())) {
                        String imgUrl = "http://server.example:8090" + image.getSlt();
                        ImageLoader.getInstance().displayImage(imgUrl, holder.imageView, imageOptions);
                        holder.imageView.setOnClickListener(new ImageClickListener(position, false));
                    }
                }
                // Delete buttons follow the same flag as the add cell.
                if (hideAddButton) {
                    holder.deleteButton.setVisibility(View.GONE);
                } else {
                    holder.deleteButton.setVisibility(View.VISIBLE);
                }
                holder.deleteButton.setOnClickListener(new DeleteClickListener(image));
            } else {
                // 最后一位，加载添加按钮
                // 无背景颜色
                ((RelativeLayout) holder.imageView.getParent()).setBackgroundResource(0);
                // 清除图片
                holder.imageView.setImageBitmap(null);
                // 设置拍照按钮
                holder.imageView.setBackgroundResource(R.drawable.take_photo_1);
                // 添加点击事件
                holder.imageView.setOnClickListener(takePhotoListener);
                holder.deleteButton.setVisibility(View.GONE);
            }
        } else {
            // Only a missing view is inflated here; a recycled one is returned unchanged.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.imageview_layout, null);
            }
            LogUtils.logErrorMessage("TaskNoteiceImgAdapter", "这是计算高度");
        }
        return convertView;
    }

    /**
     * Opens the camera on the hosting send activity; in any other host the click does nothing.
     */
    private View.OnClickListener takePhotoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (sendActivity != null) {
                sendActivity.openCamera();
            }
        }
    };

    private class DeleteClickListener implements View.OnClickListener {
        private ImageVo image;

        public DeleteClickListener(ImageVo image) {
            this.image = image;
        }

        @Override
        public void onClick(View v) {
            showDeleteDialog(image);
        }
    }

    /**
     * Stores the tapped position and whether that image came from a local file. The flag decides
     * which path of every image goes into the list handed to the detail screen.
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
            ArrayList<String> list = new ArrayList<>();
            for (ImageVo image : images) {
                if (isLocal) {
                    list.add(image.getLocalPath());
                } else {
                    list.add(image.getImgPath());
                }
            }
            // The detail screen receives every path under "imgs", the mode under "isLocal", and
            // the tapped index under "extra_image", so it can start at that image.
            Intent intent = new Intent(context, ImageDetailActivity.class).putStringArrayListExtra("imgs", list).putExtra("isLocal", isLocal).putExtra("extra_image", position);
            context.startActivity(intent);
        }
    }

    private static class ImageViewHolder {
        ImageView imageView;
        ImageButton deleteButton;
    }


    /**
     * Shows a confirmation dialog; the listener runs only when the user confirms.
     */
    private void showDeleteDialog(final ImageVo image) {
        TextView contentTv = new TextView(context);
        contentTv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentTv.setText("确定删除吗？");
        contentTv.setTextSize(18);
        contentTv.setPadding(0, 0, 0, 10);
        new MyDialog(context, "提示", contentTv, new MyDialog.MyDialogListener() {
            @Override
            public void onClickListener() {
                String localPath = image.getLocalPath();
                if (!TextUtils.isEmpty(localPath)) {
                    File file = new File(localPath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                // The file is deleted first, then the entry is removed by equality and the grid
                // redrawn, and only after that is the send activity told which image went away.
                images.remove(image);
                notifyDataSetChanged();
                if (sendActivity != null) {
                    sendActivity.removeImage(image);
                }
            }
        }).show();
    }
}
