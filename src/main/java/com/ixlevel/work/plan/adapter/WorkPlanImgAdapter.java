/*
 * Feeds a grid of work-plan images. When the adapter is not read-only, the grid has one extra last
 * cell that calls openCamera on the hosting AddJhActivity. A cell shows a local file thumbnail
 * when the file exists, and otherwise loads the remote thumbnail through ImageLoader. Tapping an
 * image opens ImageDetailActivity with every image path and the tapped index. Delete asks for
 * confirmation, removes the local file and the list entry, refreshes the grid and tells the
 * activity. The hosting activity is only known when the Context passed in is an AddJhActivity.
 */
package com.ixlevel.work.plan.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlevel.activity.ImageDetailActivity;
import com.ixlevel.chat.widget.RecyclingImageView;
import com.ixlevel.domain.ImageVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.BitmapUtils;
import com.ixlevel.utils.LogUtils;
import com.ixlevel.widget.MyDialog;
import com.ixlevel.work.plan.AddJhActivity;
import com.ixlevel.work.plan.domain.WorkPlanImgVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;

public class WorkPlanImgAdapter extends BaseAdapter {
    private ArrayList<WorkPlanImgVo> imgs;
    private LayoutInflater inflater;
    private Context context;
    private AddJhActivity activity;
    private DisplayImageOptions displayOptions;//这个displayOptions的设置是为了展示网络图片

    /**
     * 是否只读（只读时不能增加和删除图片）
     */
    private boolean readOnly = false;

    /**
     * A null list becomes an empty one, so the size-based calls never see null.
     */
    public WorkPlanImgAdapter(Context context, ArrayList<WorkPlanImgVo> logs, boolean readOnly) {
        super();
        this.imgs = logs == null ? new ArrayList<WorkPlanImgVo>() : logs;
        this.inflater = LayoutInflater.from(context);
        this.readOnly = readOnly;
        this.context = context;
        if (context instanceof AddJhActivity) {
            this.activity = (AddJhActivity) context;
        }
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.url_image_loading)
                .showImageForEmptyUri(R.drawable.url_image_loading)
                .showImageOnFail(R.drawable.url_image_failed).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();//这个displayOptions作用是展示网络图片
    }

    /**
     * Replaces the list reference, not its contents, and refreshes the grid.
     */
    public void setImgs(ArrayList<WorkPlanImgVo> logs) {
        this.imgs = logs;
        this.notifyDataSetChanged();// 通知GridView更新数据。
    }

    @Override
    public int getCount() {
        if (readOnly) {
            return imgs.size();// 只读时没有添加图片按钮
        } else {
            // For example, two images give three cells in edit mode, the last one being the add
            // button.
            return imgs.size() + 1; // 多一个添加图片按钮
        }
    }

    @Override
    public Object getItem(int position) {
        return getImage(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A cell is bound only when its position equals the parent's current child count, i.e. the
        // next cell being appended. Any other call, such as a repeated request for position 0,
        // which the log message below ties to height computation, gets a plain inflated view with
        // nothing bound.
        if (position == parent.getChildCount()) {
            ImageHolder holder;
            if (convertView == null || convertView.getTag() == null) {
                holder = new ImageHolder();
                convertView = inflater.inflate(R.layout.imageview_layout, null);
                holder.imageView = (RecyclingImageView) convertView.findViewById(R.id.imageView);
                holder.deleteButton = (ImageButton) convertView.findViewById(R.id.del_img);
                convertView.setTag(holder);
            } else {
                holder = (ImageHolder) convertView.getTag();
            }
            // The add-button cell clears any recycled bitmap and the parent background, uses the
            // camera drawable as background, and hides the delete button.
            if (!readOnly && position == imgs.size() && holder != null) {
                holder.imageView.setImageBitmap(null); // 避免重用带有原来的图片缓存
                // The cast relies on imageview_layout placing the image view directly inside a
                // RelativeLayout.
                RelativeLayout parentLayout = (RelativeLayout) (holder.imageView.getParent());
                parentLayout.setBackgroundResource(0);
                holder.imageView.setBackgroundResource(R.drawable.take_photo_1);
                holder.imageView.setOnClickListener(this.addImageListener);

                holder.deleteButton.setVisibility(View.GONE);
            } else {
                ImageVo image = getImage(position);//获取图片 有本地存储的，有未本地存储的
                if (image != null) {
                    String path = image.getLocalPath();
                    File file = null;
                    if (!TextUtils.isEmpty(path)) {
                        file = new File(path);
                    }
                    // A local file that exists wins over the remote copy. The cached thumbnail
                    // bitmap is used when present; otherwise the file is decoded scaled to
                    // 150×150.
                    if (file != null && file.exists()) {//判断本地图像是否存在
                        if (image.getSltBitmap() != null) {
                            holder.imageView.setImageBitmap(image.getSltBitmap());
                        } else {
                            holder.imageView.setImageBitmap(BitmapUtils.decodeScaledFile(image.getLocalPath(), 150.0F, 150.0F));
                        }
                        holder.imageView.setOnClickListener(new ImageClickListener(position, true));
                    } else {
                        // Remote cells load the thumbnail path with the server prefix. The URL is
                        // also stored as the image view's tag.
                        String imageUrl = image.getSlt();
                        if (!TextUtils.isEmpty(imageUrl)) {
                            imageUrl = "http://server.example:8090" + imageUrl;
                            holder.imageView.setTag(imageUrl);
                            //展示网络图片
                            ImageLoader.getInstance().displayImage(imageUrl, holder.imageView, displayOptions);
                            holder.imageView.setOnClickListener(new ImageClickListener(position, false));
                        }
                    }
                }
                if (readOnly) {
                    holder.deleteButton.setVisibility(View.GONE);
                } else {
                    holder.deleteButton.setVisibility(View.VISIBLE);
                }
                // The delete listener is attached even when the button is hidden in read-only
                // mode.
                holder.deleteButton.setOnClickListener(new DeleteClickListener(image));
            }
        } else {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.imageview_layout, null);
            }
            LogUtils.logErrorMessage("WorkPlanImgGVAdapter", "这是计算高度");
        }
        return convertView;
    }

    private static class ImageHolder {
        RecyclingImageView imageView;
        ImageButton deleteButton;
    }


    /**
     * In edit mode the extra last position returns a new empty ImageVo instead of going past the
     * list; for example, with two images, getImage(2) gives a blank object.
     */
    public ImageVo getImage(int position) {
        if (readOnly) {
            return imgs.get(position);
        } else {
            if (position == imgs.size()) {
                return new ImageVo();
            } else {
                return imgs.get(position);
            }
        }
    }

    /**
     * Does nothing unless the adapter was created with an AddJhActivity as its context.
     */
    private View.OnClickListener addImageListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (activity != null) {
                activity.openCamera();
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
            deleteImage(image);
        }

    }

    private class ImageClickListener implements View.OnClickListener {

        private int position;
        private boolean isLocal = false;//默认不是本地加载图片

        public ImageClickListener(int position, boolean isLocal) {
            this.position = position;
            this.isLocal = isLocal;
        }

        /**
         * The list holds the local path or the full image path of every image, chosen by whether
         * the tapped cell was local. The tapped position is passed as the starting index; for
         * example, tapping the third remote image sends all image paths and index 2.
         */
        @Override
        public void onClick(View view) {
            ArrayList<String> imgLists = new ArrayList<String>();
            for (ImageVo img : imgs) {
                if (isLocal) {
                    imgLists.add(img.getLocalPath());
                } else {
                    imgLists.add(img.getImgPath());
                }
            }
            Intent intent = new Intent(context, ImageDetailActivity.class);
            intent.putStringArrayListExtra("imgs", imgLists);
            intent.putExtra("isLocal", isLocal);
            intent.putExtra("extra_image", position);
            context.startActivity(intent);
        }
    }

    /**
     * Confirming deletes the local file if it exists, and removes the entry from the list via
     * equals. It then refreshes the grid and lets AddJhActivity drop the same image from its own
     * data.
     */
    private void deleteImage(final ImageVo image) {
        TextView view = new TextView(context);
        view.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setText("确定删除吗？");
        view.setTextSize(18);
        view.setPadding(0, 0, 0, 10);

        MyDialog dialog = new MyDialog(this.context, "提示", view,
                new MyDialog.MyDialogListener() {

                    @Override
                    public void onClickListener() {
                        //do the delete operation
                        String path = image.getLocalPath();
                        if (!TextUtils.isEmpty(path)) {
                            File file = new File(path);
                            if (file != null && file.exists()) {

                                file.delete();
                            }
                        }

                        imgs.remove(image);

                        //刷新界面
                        notifyDataSetChanged();

                        if (activity != null) {
                            activity.removeImage(image);
                        }
                    }
                });
        dialog.show();
    }
}
