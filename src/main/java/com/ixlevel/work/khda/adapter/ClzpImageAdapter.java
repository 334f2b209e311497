/*
 * Thin subclass of ImageGridAdapter whose setData just forwards to setImages, so callers can
 * replace the shown list under a data-style name.
 */
package com.ixlevel.work.khda.adapter;

import android.content.Context;

import com.ixlevel.domain.ImageVo;

import java.util.List;

/**
 * 陈列照片：可添加、删除的图片网格
 */
public class ClzpImageAdapter extends ImageGridAdapter {

	public ClzpImageAdapter(Context context, List<ImageVo> items,
			CreateImgListener createImgListener) {
		super(context, items, createImgListener);
	}

	public void setData(List<ImageVo> items) {
		setImages(items);
	}

}
