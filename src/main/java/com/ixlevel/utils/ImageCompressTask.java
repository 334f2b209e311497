/*
 * Holds the callback interface that receives the output path of a finished image job.
 */
package com.ixlevel.utils;

/**
 * 图片压缩（加水印）完成的回调，处理见 ImageCompressAddTimeWaterHandler
 */
public class ImageCompressTask {

	public interface OnCompleteListener {
		/**
		 * @param path 处理后的图片路径
		 */
		void onComplete(String path);
	}
}
