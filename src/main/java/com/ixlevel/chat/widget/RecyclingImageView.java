/*
 * A plain ImageView subclass that adds no behaviour. Both constructors forward to ImageView, and
 * the attribute-set one lets layouts inflate it.
 */
package com.ixlevel.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 列表和网格里显示图片用的 ImageView
 */
public class RecyclingImageView extends ImageView {

	public RecyclingImageView(Context context) {
		super(context);
	}

	public RecyclingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
