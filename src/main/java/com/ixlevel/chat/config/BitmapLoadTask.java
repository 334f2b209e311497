/*
 * Loads a bitmap from a file path on a background thread and then shows it on an ImageView. The
 * view is held only weakly, so the task can still finish after the view is gone. doInBackground
 * decodes the file through loadBitmap, and onPostExecute hands the result to showBitmap.
 */
package com.ixlevel.chat.config;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.ixlevel.utils.BitmapUtils;

import java.lang.ref.WeakReference;

/**
 * 后台加载图片
 */
public class BitmapLoadTask extends AsyncTask {

    /**
     * 获取当前图片路径
     */
    private String path = "";

    /**
     * 需要加载图片的ImageView的引用
     */
    private final WeakReference<ImageView> imageViewRef;


    public BitmapLoadTask(ImageView imageView) {
        // 使用WeakReference来保证imageView不会影响到GC回收
        imageViewRef = new WeakReference<>(imageView);
    }

    /**
     * Does nothing when the bitmap is null or the ImageView has already been garbage-collected, so
     * a failed decode leaves whatever image the view already shows.
     */
    protected void showBitmap(Bitmap btp) {
        if (imageViewRef != null) {
            if (null != btp) {
                ImageView imageView = imageViewRef.get();
                if (imageView != null) {
                    imageView.setImageBitmap(btp);
                }
            }
        }
    }


    /**
     * Runs off the main thread. The first execute argument must be a String path; any other type
     * throws ClassCastException at the cast.
     */
    @Override
    protected Object doInBackground(Object[] params) {
        Bitmap btp = null;
        btp = loadBitmap((String) params[0]);
        return btp;
    }


    /**
     * 加载获取的图片  并且返回
     */
    protected Bitmap loadBitmap(String... params) {
        // The path of the most recent load is kept in the field.
        path = params[0];
        Bitmap btp = null;
        btp = BitmapUtils.decodeAndWatermarkOptional(path, "", false);
        return btp;
    }


    /**
     * Runs on the main thread, which is why the ImageView is updated here rather than in
     * doInBackground.
     */
    @Override
    protected void onPostExecute(Object o) {
        Bitmap btp = (Bitmap) o;
        showBitmap(btp);
    }


}
