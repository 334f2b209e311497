/*
 * An ImageView that hands touch handling to a PhotoViewAttacher created in its constructor. The
 * attacher registers itself as the view's touch listener, and its zoom state is reset whenever a
 * new drawable is set.
 */
package com.ixlevel.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可缩放的图片控件：双指缩放、双击放大/还原、放大后拖动，单击交给 OnViewTapListener
 */
public class PhotoView extends ImageView {
	private final PhotoViewAttacher attacher;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		attacher = new PhotoViewAttacher(this);
	}

	/**
	 * Forwards the tap listener. Without one, a single tap falls back to performClick.
	 */
	public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
		attacher.setOnViewTapListener(listener);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// 换图后回到原始大小（父类构造时 attacher 还未创建）
		if (attacher != null) {
			attacher.reset();
		}
	}
}
