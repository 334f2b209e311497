/*
 * Base class for image grid adapters. It holds the image list, the shared image-loading options
 * and the layout inflater, and it supplies a view holder and a click listener that opens every
 * image in ImageDetailActivity. The alias fields point at one list and one options object, so
 * subclasses may use any of the names.
 */
package com.ixlevel.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageButton;

import com.ixlevel.activity.ImageDetailActivity;
import com.ixlevel.chat.widget.RecyclingImageView;
import com.ixlevel.domain.ImageVo;
import com.ixlevel.fenjiugongjian.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片网格适配器的基类：图片列表、加载参数，以及点图片看大图。
 */
public abstract class BaseImageAdapter extends BaseAdapter {

	private Context context;
	protected LayoutInflater inflater;
	/** 图片列表；items、images、list 是同一个列表 */
	protected List<ImageVo> items;
	protected List<ImageVo> images;
	protected List<ImageVo> list;
	/** 网络图片的加载参数；options、displayOptions、imageOptions 是同一个对象 */
	protected DisplayImageOptions options;
	protected DisplayImageOptions displayOptions;
	protected DisplayImageOptions imageOptions;

	/**
	 * data 为 null 时用空列表
	 */
	public BaseImageAdapter(Context context, List<ImageVo> data) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// A null list becomes an empty one, so getCount and getView can rely on items never being
		// null.
		this.items = data == null ? new ArrayList<ImageVo>() : data;
		this.images = items;
		this.list = items;
		// Shows a placeholder while loading or when the address is empty and a failure image on
		// error, caches in memory and on disk, honours EXIF orientation, and decodes in RGB_565 to
		// halve memory per pixel compared with ARGB_8888.
		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.url_image_loading)
				.showImageForEmptyUri(R.drawable.url_image_loading)
				.showImageOnFail(R.drawable.url_image_failed).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		this.displayOptions = options;
		this.imageOptions = options;
	}

	public Context getContext() {
		return context;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public static class ImageHolder {
		public RecyclingImageView imageView;
		/** 删除按钮；deleteButton、delButton、delImage 按子类的写法用其中一个 */
		public ImageButton deleteButton;
		public ImageButton delButton;
		public ImageButton delImage;
	}

	/**
	 * 点图片打开 ImageDetailActivity，传入全部图片（本地路径或服务器路径），从点的那张开始
	 */
	public class ImageClickListener implements View.OnClickListener {
		private int position;
		private boolean isLocal;

		public ImageClickListener(int position, boolean isLocal) {
			this.position = position;
			this.isLocal = isLocal;
		}

		@Override
		public void onClick(View v) {
			// Reads items at click time, so it sees the adapter's current list. The paths keep
			// list order, so position points at the tapped image as long as the list has not
			// changed since the cell was bound.
			ArrayList<String> paths = new ArrayList<String>();
			for (ImageVo vo : items) {
				paths.add(isLocal ? vo.getLocalPath() : vo.getImgPath());
			}
			Intent intent = new Intent(context, ImageDetailActivity.class);
			intent.putStringArrayListExtra("imgs", paths);
			intent.putExtra("isLocal", isLocal);
			intent.putExtra("extra_image", position);
			context.startActivity(intent);
		}
	}

	/**
	 * 点“添加图片”时的回调
	 */
	public interface CreateImgListener {
		void createImg();
	}
}
