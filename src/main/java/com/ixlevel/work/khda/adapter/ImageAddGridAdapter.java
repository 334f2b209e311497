/*
 * Adds nothing to ImageGridAdapter; the constructor passes the context, the images and the
 * CreateImgListener straight to the superclass.
 */
package com.ixlevel.work.khda.adapter;

import android.content.Context;

import com.ixlevel.domain.ImageVo;

import java.util.List;

/**
 * 带“添加”格的图片网格（最多 6 格），图片由 setImages 换新
 */
public class ImageAddGridAdapter extends ImageGridAdapter {

	public ImageAddGridAdapter(Context context, List<ImageVo> items,
			CreateImgListener createImgListener) {
		super(context, items, createImgListener);
	}

}
