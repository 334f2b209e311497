/*
 * Displays one image in a zoomable PhotoView page inside ImageDetailActivity. newInstance packs
 * the path and a local flag into the arguments, and onCreate reads them back and builds the loader
 * options. onCreateView finds the PhotoView, and onActivityCreated hands the path to the shared
 * ImageLoader and wires up taps. A tap on the image closes the host activity, and the drawable is
 * dropped when the fragment is destroyed.
 */
package com.ixlevel.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlevel.chat.config.ChatConfig;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.widget.PhotoView;
import com.ixlevel.widget.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片预览Fragment
 */
public class ImageDetailFragment extends Fragment {

	private String imageUrl;
	private PhotoView photoView;
	private boolean isLocal;
	private DisplayImageOptions displayOptions;

	/**
	 * The path and flag go into the arguments Bundle rather than fields, so they survive the
	 * system recreating the fragment.
	 */
	public static ImageDetailFragment newInstance(String imageUrl, boolean isLocal) {
		final ImageDetailFragment f = new ImageDetailFragment();

		final Bundle args = new Bundle();
		args.putString("extra_image_data", imageUrl);
		args.putBoolean("isLocal", isLocal);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing argument bundle leaves the path null and the local flag false.
		imageUrl = getArguments() != null ? getArguments().getString("extra_image_data") : null;
		isLocal = getArguments() != null ? getArguments().getBoolean("isLocal", false) : false;
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.url_image_loading) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.url_image_loading) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.url_image_failed) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型(默认为Bitmap.Config.ARGB_8888)
				.build(); // 构建完成
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
		photoView = (PhotoView) v.findViewById(R.id.imageView);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loading happens only when the host is ImageDetailActivity; local paths get a file URI
		// prefix, and remote paths are skipped if empty.
		if (ImageDetailActivity.class.isInstance(getActivity())) {
			if (isLocal) {
				ImageLoader.getInstance().displayImage("file:///" + imageUrl, photoView, displayOptions);
			} else {
				if (!TextUtils.isEmpty(imageUrl))
					ImageLoader.getInstance().displayImage(imageUrl, photoView, displayOptions);
			}
		}
		// The click listener, which toggles low-profile mode in the activity, is attached only
		// when the host implements OnClickListener and ChatConfig.isEnabled() returns true.
		if (View.OnClickListener.class.isInstance(getActivity())) {
			if (ChatConfig.isEnabled()) {
				photoView.setOnClickListener((View.OnClickListener) getActivity());
			}
		}

		photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

			@Override
			public void onViewTap(View view, float x, float y) {
				getActivity().finish();
			}
		});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (photoView != null) {
			// This clears the image from memory.
			photoView.setImageDrawable(null);
		}
	}

}
