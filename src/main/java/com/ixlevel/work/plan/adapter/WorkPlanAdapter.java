/*
 * Binds a list of work plans to rows built from a caller-chosen layout, with each row's views
 * cached in a holder stored as the row's tag. Each bind shows the first attached image through
 * ImageLoader. It turns three 0/non-zero flags into status labels, sets an urgency icon, and uses
 * the plan's state code to show upload progress or an error icon. Tapping the error icon opens a
 * confirm dialog. If the network is available, that dialog writes state -1 through WorkPlanDao and
 * sends a change notification on the matching upload-queue entry in the content provider.
 */
package com.ixlevel.work.plan.adapter;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlevel.base.BaseApplication;
import com.ixlevel.chat.widget.RecyclingImageView;
import com.ixlevel.domain.UploadVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.MyDialog;
import com.ixlevel.work.plan.db.WorkPlanDao;
import com.ixlevel.work.plan.domain.WorkPlanImgVo;
import com.ixlevel.work.plan.domain.WorkPlanVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WorkPlanAdapter extends BaseAdapter {

    private HashMap<Long, Integer> idIndexMap = new HashMap<Long, Integer>();//id index 映射
    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated;
     * recycled rows get the holder back from the view tag.
     */
    public static class WorkPlanHolder {
        TextView finishedText;//是否完成
        TextView userText;//谁来指定
        public TextView progressText; // 进度
        public TextView connectText; // 内容
        TextView urgencyText;// 紧急程度
        RecyclingImageView picture;//图片
        public ImageView errorIcon;
    }

    private List<WorkPlanVo> plans;
    private LayoutInflater inflater;
    private int itemLayoutRes;

    private Context context;
    private WorkPlanDao planDao;
    /**
     * Shows a loading placeholder while loading and for an empty URI, and a failure image on
     * error. Results are cached in memory and on disk, EXIF orientation is honoured, and RGB_565
     * uses 2 bytes per pixel instead of the 4 of ARGB_8888.
     */
    private DisplayImageOptions displayOptions;//这个displayOptions的设置是为了展示网络图片

    public WorkPlanAdapter(Context context, int itemLayoutRes, List<WorkPlanVo> plans) {
        // A null list becomes an empty one, so getCount and clearPlans can use the field without a
        // null check.
        this.plans = plans == null ? new ArrayList<WorkPlanVo>() : plans;
        this.inflater = LayoutInflater.from(context);
        this.itemLayoutRes = itemLayoutRes;
        this.context = context;
        this.planDao = new WorkPlanDao(context);
        //展示网图片--开始
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.url_image_loading)
                .showImageForEmptyUri(R.drawable.url_image_loading)
                .showImageOnFail(R.drawable.url_image_failed).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565).build();//这个displayOptions作用是展示网络图片
        //展示网图片--结束
    }

    /**
     * Empties the current list, then adopts the caller's list object as the backing data; nothing
     * calls notifyDataSetChanged here, so the caller must trigger the refresh.
     */
    public void setPlans(List<WorkPlanVo> plans) {
        this.plans.clear();
        this.plans = plans;
    }

    /**
     * Does not notify the view either; the list stays on screen until the caller refreshes.
     */
    public void clearPlans() {
        this.plans.clear();
    }

    /**
     * Removal goes through List.remove, so it uses WorkPlanVo's equals; the first matching entry
     * is dropped and the list refreshes right away.
     */
    public void removePlan(WorkPlanVo plan) {
        this.plans.remove(plan);
        //刷新
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return plans.size();
    }

    @Override
    public Object getItem(int position) {
        return getPlan(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes for every row after a removed one.
        return position;
    }

    public WorkPlanVo getPlan(int position) {
        return plans.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WorkPlanHolder holder = null;
        // A recycled view without a holder tag is treated like a new row and inflated again.
        if (convertView == null || convertView.getTag() == null) {
            holder = new WorkPlanHolder();
            convertView = inflater.inflate(itemLayoutRes, null);//加载的xml文件通过自定义布局文件加载
            holder.finishedText = (TextView) convertView.findViewById(R.id.tv_isfinish);//是否完成
            holder.progressText = (TextView) convertView.findViewById(R.id.tv_progress);
            holder.userText = (TextView) convertView.findViewById(R.id.tv_user);
            holder.connectText = (TextView) convertView.findViewById(R.id.tv_connect);
            holder.urgencyText = (TextView) convertView.findViewById(R.id.tv_jjcd);
            holder.picture = (RecyclingImageView) convertView.findViewById(R.id.imageview);
            holder.errorIcon = (ImageView) convertView.findViewById(R.id.image_error);
            convertView.setTag(holder);
        } else {
            holder = (WorkPlanHolder) convertView.getTag();
        }
        final WorkPlanVo plan = getPlan(position);
        //展示网络图片
        ArrayList<WorkPlanImgVo> imgVos = plan.getImgData();
        // Only the first image is used as the row picture. A null or empty list, or an empty path,
        // falls back to image_failed, so a recycled row never keeps the previous plan's picture.
        // The picture view is null-checked because the chosen layout may not contain it.
        if (imgVos != null && imgVos.size() > 0) {
            //有值 显示第一个值
            WorkPlanImgVo imgVo = imgVos.get(0);
            String imgPath = imgVo.getImgPath();
            if (!TextUtils.isEmpty(imgPath)) {
                // Stored paths are relative, so a fixed server prefix is added before loading.
                imgPath = "http://server.example:8090" + imgPath;//拼接上网址绝对路径
                if (holder.picture != null) {
                    ImageLoader.getInstance().displayImage(imgPath, holder.picture, displayOptions);
                }
            } else {
                //如果没有值，显示默认图片
                if (holder.picture != null) {
                    holder.picture.setImageResource(R.drawable.image_failed);
                }
            }
        } else {
            //如果没有值，显示默认图片
            if (holder.picture != null) {
                holder.picture.setImageResource(R.drawable.image_failed);
            }
        }

        // Any non-zero value selects the second label; for example, an urgentDegree of 2 yields
        // "重要".
        String finished = plan.getIsFinished() == 0 ? "未完成" : "已完成";
        String user = plan.getIsTask() == 0 ? " 自己填写" : "领导指派";
        String urgency = plan.getUrgentDegree() == 0 ? "不重要" : "重要";


        holder.finishedText.setText("" + finished);
        holder.userText.setText("" + user);
        holder.connectText.setText("" + Html.fromHtml(plan.getContent()));
        holder.urgencyText.setText("" + urgency);
        Drawable drawable = null;
        Resources res = context.getResources();
        if (plan.getUrgentDegree() == 0) {
            drawable = res.getDrawable(R.drawable.bzy);
        } else {
            drawable = res.getDrawable(R.drawable.zy);
        }
        //使用setBounds方法手动设置即可
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        // setCompoundDrawables draws with the drawable's own bounds, which is why setBounds is
        // called first; with zero bounds the icon would have no size.
        holder.urgencyText.setCompoundDrawables(drawable, null, null, null);


        // Upload state codes: -2 shows the error icon and 0%, and -1 means uploading. For -1, any
        // progress other than 100 shows as a percentage (e.g. 45 → "45%"); at 100 the text is
        // hidden and a completion toast appears. For 0, a non-zero progress sets the text without
        // changing its visibility, and zero hides it. Any other state changes neither view.
        switch (plan.getState()) {
            case -2:
                holder.errorIcon.setVisibility(View.VISIBLE);
                holder.progressText.setText("0%");
                break;
            case -1:
                holder.errorIcon.setVisibility(View.GONE);
                if (plan.getProgress() != 100) {
                    holder.progressText.setText(plan.getProgress() + "%");
                    holder.progressText.setVisibility(View.VISIBLE);
                } else if (plan.getProgress() == 100) {
                    holder.progressText.setVisibility(View.GONE);
                    ToastUtils.showToast(BaseApplication.getInstance(), "上传完成");
                }


                break;
            case 0:
                holder.errorIcon.setVisibility(View.GONE);
                if (plan.getProgress() != 0) {
                    holder.progressText.setText(plan.getProgress() + "%");
                } else {
                    holder.progressText.setVisibility(View.GONE);
                }
                break;
        }

        // A final copy lets the anonymous listener reach this row's holder.
        final WorkPlanHolder itemHolder = holder;
        // The listener is set again on every bind, so it always captures the plan currently shown
        // in the row.
        holder.errorIcon.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        TextView tv = new TextView(context);
                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        tv.setLayoutParams(params);
                        tv.setText("确定重新上传吗？");
                        tv.setTextSize(20);
                        MyDialog dialog = new MyDialog(context, "提示", tv, new MyDialog.MyDialogListener() {
                            @Override
                            public void onClickListener() {
                                // Without a network, the dialog only shows a long toast, and
                                // neither the row nor the database changes.
                                if (NetworkUtils.isNetworkAvailable(context)) {
                                    itemHolder.errorIcon.setVisibility(View.GONE);
                                    // 将条目状态改为上传中
                                    ContentValues updateValues = new ContentValues();
                                    // -1 is the same code getView treats as uploading, so the row
                                    // shows progress once the list is reloaded from the database.
                                    updateValues.put("_state", Integer.valueOf(-1));
                                    planDao.updateByLocalId(plan.getLocal_id(), updateValues);
                                    // 看看信息队列是否存在
                                    Cursor cursor = context.getContentResolver().query(UploadVo.Upload.CONTENT_URI, null, "info_id = ? ", new String[]{plan.getLocal_id() + ""}, null);
                                    // Any failure while reading the cursor is only printed; the
                                    // finally block closes the cursor either way.
                                    try {
                                        if (cursor != null && cursor.moveToFirst()) {
                                            // 如果存在 查找到其中一个id
                                            long id = cursor.getLong(cursor.getColumnIndex("_id"));
                                            // 根据id得到这条记录的Uri
                                            Uri uri = ContentUris.appendId(UploadVo.Upload.CONTENT_URI.buildUpon(), id).build();
                                            // 通知队列数据发生变化
                                            context.getContentResolver().notifyChange(uri, null);
                                            System.out.println("有数据啊啊啊啊，编号是：" + id);
                                        } else {
                                            System.out.println("我怎么没有找到啊！！！");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (cursor != null && !cursor.isClosed()) {
                                            cursor.close();
                                        }
                                    }
                                } else {
                                    Toast.makeText(BaseApplication.getInstance(), "请检查网络连接", Toast.LENGTH_LONG).show();
                                }

                            }
                        });
                        dialog.show();
                    }
                }
        );

        return convertView;
    }


}
