/*
 * Builds a job that runs on the shared thread pool and writes the source image to the output path,
 * or back over the source when no output path is set. The watermark text, when there is any, is a
 * server-clock timestamp line above the footer text. When the work is done, the output path is
 * posted to the listener on the main thread. The Builder collects settings through several alias
 * setters. build() both creates the handler and queues it, so no separate start call is needed,
 * and every setter must be called before build().
 */
package com.ixlevel.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixlevel.base.BaseApplication;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 在后台压缩图片，可加时间水印和底部文字（如地址），完成后在主线程回调输出路径
 */
public class ImageCompressAddTimeWaterHandler {

	/**
	 * Settings are read from this builder only when run() executes on a pool thread.
	 */
	private final Builder builder;

	private ImageCompressAddTimeWaterHandler(Builder builder) {
		this.builder = builder;
	}

	private void run() {
		// Example: with dest null or empty and src "/a.jpg", out is "/a.jpg", so the source file
		// itself is the one written.
		final String out = TextUtils.isEmpty(builder.dest) ? builder.src : builder.dest;
		String water = builder.footer;
		if (builder.addTime) {
			// The timestamp comes from the server-synced clock in TimeSyncUtils, not directly from
			// the device clock.
			String time = new SimpleDateFormat("yyyy年MM月dd日HH:mm:ss")
					.format(new Date(TimeSyncUtils.getServerTime(BaseApplication.getInstance())));
			// With a footer the watermark has two lines, time first; for example, footer "X" gives
			// the time, a newline, then "X".
			water = TextUtils.isEmpty(water) ? time : time + "\n" + water;
		}
		// The flag is true whenever any text exists, that is, when addTime was set or footer is
		// non-null.
		BitmapUtils.decodeAndWatermark(builder.src, out, water, water != null);
		// The post happens only after decodeAndWatermark returns, so an exception thrown there
		// means the listener is never called.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (builder.listener != null) {
					builder.listener.onComplete(out);
				}
			}
		});
	}

	public abstract static class OnCompressListener implements ImageCompressTask.OnCompleteListener {
		public abstract void onSuccess(String path);

		@Override
		public void onComplete(String path) {
			onSuccess(path);
		}
	}

	public abstract static class OnCompressFinished implements ImageCompressTask.OnCompleteListener {
		public abstract void compressFinished(String path);

		@Override
		public void onComplete(String path) {
			compressFinished(path);
		}
	}

	public static class Builder {
		private String src;
		private String dest;
		private boolean addTime;
		private String footer;
		private ImageCompressTask.OnCompleteListener listener;

		public Builder(Context context) {
		}

		// 源图片路径
		public Builder setTag(String src) {
			this.src = src;
			return this;
		}

		public Builder setSrcPath(String src) {
			return setTag(src);
		}

		public Builder setInputPath(String src) {
			return setTag(src);
		}

		public Builder setSourcePath(String src) {
			return setTag(src);
		}

		// 输出图片路径，为空时覆盖源图片
		public Builder setHeader(String dest) {
			this.dest = dest;
			return this;
		}

		public Builder setDestPath(String dest) {
			return setHeader(dest);
		}

		public Builder setOutputPath(String dest) {
			return setHeader(dest);
		}

		// 是否加时间水印
		public Builder setAddTime(boolean addTime) {
			this.addTime = addTime;
			return this;
		}

		public Builder setAddWater(boolean addTime) {
			return setAddTime(addTime);
		}

		public Builder setAddTimeWater(boolean addTime) {
			return setAddTime(addTime);
		}

		// 水印第二行文字
		public Builder setFooter(String footer) {
			this.footer = footer;
			return this;
		}

		public Builder setAddress(String footer) {
			return setFooter(footer);
		}

		public Builder setWaterText(String footer) {
			return setFooter(footer);
		}

		public Builder setListener(ImageCompressTask.OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public Builder setOnCompleteListener(ImageCompressTask.OnCompleteListener listener) {
			return setListener(listener);
		}

		public Builder setCallback(ImageCompressTask.OnCompleteListener listener) {
			return setListener(listener);
		}

		// 创建并开始处理
		public ImageCompressAddTimeWaterHandler build() {
			// The job is queued at once, so a setter called after this point may or may not be
			// seen by it.
			final ImageCompressAddTimeWaterHandler handler = new ImageCompressAddTimeWaterHandler(this);
			ThreadPoolManager.instance.execute(new Runnable() {
				@Override
				public void run() {
					handler.run();
				}
			});
			return handler;
		}

		/**
		 * Same as build() but discards the returned handler.
		 */
		public void start() {
			build();
		}
	}
}
