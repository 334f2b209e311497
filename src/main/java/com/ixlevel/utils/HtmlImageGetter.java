/*
 * Html.ImageGetter that returns an empty placeholder drawable at once and fills it when the image
 * loader delivers the bitmap. On load it scales the image down to the TextView's width, keeping
 * the aspect ratio, and sets bounds on both drawables. It then re-sets the text so the layout
 * picks up the new size.
 */
package com.ixlevel.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Html 中的图片：先占位，图片加载完后按控件宽度缩放并刷新文字
 */
public class HtmlImageGetter implements Html.ImageGetter {

	private final Context context;
	private final TextView textView;

	public HtmlImageGetter(Context context, TextView textView) {
		this.context = context;
		this.textView = textView;
	}

	@Override
	public Drawable getDrawable(String source) {
		final UrlDrawable drawable = new UrlDrawable();
		// Sources starting with http are used as is; any other source is prefixed with a fixed
		// server base.
		String url = source.startsWith("http") ? source : "http://server.example:8090" + source;
		ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				int max = textView.getWidth();
				// For example, an 800×600 bitmap in a 400 px wide view becomes 400×300. If the
				// view has not been measured yet (width 0), the original size is kept.
				if (max > 0 && width > max) {
					height = height * max / width;
					width = max;
				}
				drawable.inner = new BitmapDrawable(context.getResources(), bitmap);
				drawable.inner.setBounds(0, 0, width, height);
				drawable.setBounds(0, 0, width, height);
				// Setting the same text again makes the TextView lay out its spans with the new
				// drawable bounds.
				textView.setText(textView.getText());
			}
		});
		return drawable;
	}

	private static class UrlDrawable extends BitmapDrawable {
		Drawable inner;

		@Override
		public void draw(Canvas canvas) {
			// Nothing is drawn until the bitmap arrives, because inner is set only in the load
			// callback.
			if (inner != null) {
				inner.draw(canvas);
			}
		}
	}
}
