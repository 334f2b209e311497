package com.ixlevel.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Environment;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.ixlevel.base.BaseApplication;
import xin.lsxjh.camera.PhotoProcessor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * 图片处理工具类
 */
public class BitmapUtils {

	/** 图片存储位置 **/
	public static final String imageDir = Environment.getExternalStorageDirectory()
			.getPath()
			+ File.separator
			+ "Android/data/com.ixlevel.fenjiugongjian/imgs/";

	/**
	 * 增加水印
	 *
	 * @param src
	 *            原图
	 * @param watermark
	 *            水印图片
	 * @param watermarkText
	 *            水印文字
	 * @return 增加水印之后的图片
	 */
	public static Bitmap addWatermark(Bitmap src, Bitmap watermark,
			String watermarkText) {
		if (src == null) {
			return null;
		}
		// 如果没有水印水印字符串，则原图直接返回
		if (TextUtils.isEmpty(watermarkText)) {
			return src;
		}

		int w = src.getWidth();
		int h = src.getHeight();
		int textHeight = 0;
		StaticLayout sl = null;

		if (watermarkText != null) {
			watermarkText = watermarkText + " 一 Android Camera";// 在后面拼接上一行文字
			// 设定字体
			Typeface tf = Typeface.create("宋体",
					android.graphics.Typeface.NORMAL);
			// 创建TextPaint
			TextPaint tp = new TextPaint();
			tp.setColor(Color.BLACK);
			tp.setTypeface(tf);
			tp.setAntiAlias(true);
			tp.setTextSize(DensityUtils.dip2px(BaseApplication.getInstance(), 14f));

			sl = new StaticLayout(watermarkText, tp, w,
					Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
			textHeight = sl.getHeight();
		}

		Bitmap.Config config = Bitmap.Config.ARGB_8888; // see other conf types
		// The canvas height adds a text band below the photo: textHeight plus 10px, leaving 5px
		// above and 5px below the text. For example, a 1000x800 photo with 40px of text gives a
		// 1000x850 result.
		Bitmap newb = Bitmap.createBitmap(w, h + textHeight + 10, config); // 创建一个在原图下方留出文字区域的位图

		Canvas cv = new Canvas(newb);
		cv.drawColor(Color.WHITE); // 背景颜色
		// draw src into
		cv.drawBitmap(src, 0, 0, null);// 在 0，0坐标开始画入src
		Paint paint = new Paint();
		if (watermark != null) {
			// draw watermark into
			int watermarkWidth = watermark.getWidth();
			int watermarkHeight = watermark.getHeight();
			// An alpha of 50 out of 255 keeps the optional image watermark faint.
			paint.setAlpha(50);
			cv.drawBitmap(watermark, w - watermarkWidth + 5, h
					- watermarkHeight + 5, paint);// 在src的右下角画入水印
		}

		if (watermarkText != null && sl != null) {
			// draw text into
			cv.translate(0, h + 5);// 移到原图下方 5个像素

			// The canvas was shifted to y = h + 5, so the layout draws its lines just below the
			// photo. The layout width is w, so long text wraps to the photo width.
			sl.draw(cv);
		}

		cv.save();// 保存画布
		cv.restore();// 恢复画布
		if (!src.isRecycled()) {
			// The source bitmap is recycled here, so callers must not draw or reuse src after this
			// call. The empty-text early return above hands back src without recycling it.
			src.recycle();
		}

		return newb;
	}

	/**
	 * 保存传入的字节流图片
	 *
	 * @param fileName
	 *            文件名称,包含路径
	 * @param bytes
	 *            文件字节流
	 * @return 保存是否成功
	 */
	public static boolean saveBytesToFile(String fileName, byte[] bytes) {
		boolean success = true;

		// Only imageDir is created, not the parent of fileName, so fileName is expected to sit
		// inside imageDir.
		File imageFileDir = new File(imageDir);
		if (!imageFileDir.exists()) {
			imageFileDir.mkdirs();
		}

		File imageFile = new File(fileName);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(imageFile);
			try {
				fos.write(bytes);
			} catch (IOException e) {
				e.printStackTrace();
				success = false;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			success = false;
		} finally {
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			System.gc();
		}
		return success;
	}

	/**
	 * 以150x150的最大宽高压缩保存并重新加载
	 *
	 * @param fileName
	 * @param watermarkText
	 * @param srcBitmap
	 * @param isWithTextORNot
	 * @return
	 */
	public static Bitmap compressAndReload(String fileName,
			String watermarkText, Bitmap srcBitmap, boolean isWithTextORNot) {
		// The saved file targets 100 KB. The returned preview is bounded by 150x150.
		Bitmap result = compressSaveAndReload(fileName, watermarkText,
				srcBitmap, 150, 150, isWithTextORNot);
		return result;
	}

	/**
	 * 压缩并且保存，同时加载加工后的图片
	 *
	 * @param fileName
	 *            压缩后保存的图片文件全路径
	 * @param watermarkTxt
	 *            水印文字
	 * @param srcBitmap
	 *            压缩前的源图片
	 * @param viewWidth
	 *            image控件最宽
	 * @param viewHeight
	 *            image控件最高
	 * @return
	 */
	public static Bitmap compressSaveAndReload(String fileName,
			String watermarkTxt, Bitmap srcBitmap, float viewWidth,
			float viewHeight, boolean isWithTextorNot) {
		// 是否加水印
		if (isWithTextorNot) {
			// 增加水印
			srcBitmap = addWatermark(srcBitmap, null, watermarkTxt);
		}

		if (srcBitmap == null) {
			return null;
		}
		// 保存到本地
		ByteArrayOutputStream baos = compressToSizeLimit(100, srcBitmap);
		// The bitmap is recycled only after its JPEG bytes are written. The returned bitmap is a
		// fresh decode of the saved file, bounded by the view size. A null srcBitmap returns
		// null before it is compressed.
		saveBytesToFile(fileName, baos.toByteArray());
		if (srcBitmap != null && !srcBitmap.isRecycled()) {
			srcBitmap.recycle();
		}
		// 创建这个压缩后的图片返回给页面
		srcBitmap = decodeScaledFile(fileName, viewWidth, viewHeight);
		return srcBitmap;
	}

	/**
	 * 创建缩放后的图片
	 *
	 * @param imageFileName
	 *            原图片文件名称
	 * @param maxImageViewWidth
	 *            图片控件最大宽度
	 * @param maxImageViewImageViewHeight
	 *            图片控件最大高度
	 * @return
	 */
	public static Bitmap decodeScaledFile(String imageFileName,
			float maxImageViewWidth, float maxImageViewImageViewHeight) {
		String key = "slt_" + imageFileName;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(imageFileName, options);
		options.inJustDecodeBounds = false;
		int be = 1;
		// Only the longer side is compared with its bound. A square image always falls into the
		// else branch and is decoded at full size. Example: 4000x3000 with a 150 bound gives a
		// sample size of 26.
		if (options.outWidth > options.outHeight
				&& options.outWidth > maxImageViewWidth) {
			// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (options.outWidth / maxImageViewWidth);
		} else if (options.outWidth < options.outHeight
				&& options.outHeight > maxImageViewImageViewHeight) {
			// 如果高度高的话根据高度固定大小缩放
			be = (int) (options.outHeight / maxImageViewImageViewHeight);
		} else {
			// 如果高度宽度都不大
			be = 1;
		}
		// This keeps the sample size at least 1 when a bound is larger than the image side it
		// divides.
		if (be <= 0) {
			be = 1;
		}
		options.inSampleSize = be;
		bitmap = BitmapFactory.decodeFile(imageFileName, options);
		return bitmap;
	}

	/**
	 * 压缩到指定大小
	 *
	 * @param limitSize
	 * @param srcBitmap
	 * @return
	 */
	private static ByteArrayOutputStream compressToSizeLimit(int limitSize,
			Bitmap srcBitmap) {
		// 压缩
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		srcBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int quality = 90;
		// 压缩后的size（kb）
		int size = baos.toByteArray().length / 1024;
		// 判断是否压缩到了限制大小以内，如果没有，进行压缩
		while (size > limitSize) {
			baos.reset();// 清空baos
			srcBitmap.compress(Bitmap.CompressFormat.JPEG,// 压缩
					quality,
					baos);
			// 压缩后的size（kb）
			size = baos.toByteArray().length / 1024;
			if (quality <= 10) {
				// 质量压缩到10了，不再压缩
				break;
			}
			quality -= 10;
		}
		return baos;
	}

	/**
	 * 解码, 缩放，加水印，并保存图片
	 *
	 * @param fileName
	 *            图片文件名称
	 * @param to
	 *            输出图片文件名称
	 * @param watermarkTxt
	 *            水印文字
	 * @return
	 */
	public static Bitmap decodeAndWatermarkFile(String fileName, String to,
			String watermarkTxt) {
		Bitmap bmp = PhotoProcessor.decodeBitmap(fileName, 1000, 1000);
		return compressAndReload(to, watermarkTxt, bmp, true);
	}

	/**
	 * 使用新的文件名覆盖旧的文件名，并写入水印
	 *
	 * @param fileName
	 * @param watermarkTxt
	 * @return
	 */
	public static Bitmap watermarkFileInPlace(String fileName,
			String watermarkTxt) {
		return decodeAndWatermarkFile(fileName, fileName, watermarkTxt);
	}

	/**
	 * 图片打上时间戳
	 *
	 * @param fileName
	 */
	public static Bitmap watermarkWithTimestamp(String fileName) {
		// The stamp uses the synced server time rather than the device clock. The file is
		// overwritten in place.
		long serverTimsMilliseconds = TimeSyncUtils
				.getServerTime(BaseApplication.getInstance());
		return decodeAndWatermarkFile(fileName, fileName,
				new SimpleDateFormat("yyyy年MM月dd日HH:mm:ss")
						.format(new Date(serverTimsMilliseconds)));
	}

	/**
	 * 加载大图并水印
	 *
	 * @param in
	 *            图片文件名称
	 * @param to
	 *            输出图片文件名称
	 * @param watermarkTxt
	 *            水印文字
	 * @return
	 */
	public static Bitmap decodeAndWatermark(String in, String to, String watermarkTxt,
			boolean isWithTextOrNot) {
		// If no output path is given, the compressed result overwrites the input file.
		if (TextUtils.isEmpty(to)) {
			to = in;
		}
		// 加载原图
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(in, opts);
		opts.inJustDecodeBounds = false;

		int be = 1;
		// The fixed bounds are 768 wide for landscape and 1280 tall for portrait. Example: a
		// 3000x4000 portrait gives 4000/1280 = 3.
		if (opts.outWidth > opts.outHeight && opts.outWidth > 768f) {
			// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (opts.outWidth / 768f);
		} else if (opts.outWidth < opts.outHeight
				&& opts.outHeight > 1280f) {
			// 如果高度高的话根据高度固定大小缩放
			be = (int) (opts.outHeight / 1280f);
		} else {
			// 如果高度宽度都不大
			be = 1;
		}
		if (be <= 0) {
			be = 1;
		}
		opts.inSampleSize = be;

		Bitmap srcBitmap = BitmapFactory.decodeFile(in, opts);

		// 解码 压缩 加水印
		srcBitmap = compressAndReload(to, watermarkTxt,
				srcBitmap, isWithTextOrNot);
		return srcBitmap;
	}

	/**
	 * 图片文件加载，压缩，并根据boolean判断是否需要水印
	 *
	 * @param in
	 *            图片文件名称
	 * @param to
	 *            输出图片文件名称
	 * @return
	 */
	public static Bitmap decodeAndWatermarkOptional(String in, String to,
			boolean isWaterMarkOrNo) {
		return decodeAndWatermark(in, to, (String) null, isWaterMarkOrNo);
	}

	/**
	 * MD5 加密
	 *
	 * @param text
	 * @return
	 */
	public static String md5(String text) {
		String returnStr;
		try {
			MessageDigest localMessageDigest = MessageDigest.getInstance("MD5");
			localMessageDigest.update(text.getBytes());
			returnStr = bytesToHex(localMessageDigest.digest());
		} catch (Exception e) {
			// On any failure the input string is returned unhashed. getBytes uses the platform
			// default charset.
			return text;
		}
		return returnStr;
	}

	/**
	 * bytes 转换
	 *
	 * @param bytes
	 * @return
	 */
	public static String bytesToHex(byte[] bytes) {
		StringBuffer md5str = new StringBuffer();
		// 把数组每一字节换成16进制连成md5字符串
		int digital;
		for (int i = 0; i < bytes.length; i++) {
			digital = bytes[i];

			// Each byte is mapped to 0..255 and padded to two uppercase hex digits. For example,
			// -1 becomes "FF" and 5 becomes "05".
			if (digital < 0) {
				digital += 256;
			}
			if (digital < 16) {
				md5str.append("0");
			}
			md5str.append(Integer.toHexString(digital));
		}
		return md5str.toString().toUpperCase();
	}

	/**
	 * 保存图片的bitmap格式 图片的格式为jpg最后返回图片的完整路径
	 *
	 * @param bitmap
	 * @return 图片的完整路径
	 */
	public static String saveBitmapAsJpeg(Bitmap bitmap) {
		// 判断sdcard是否存在
		String sdStatus = Environment.getExternalStorageState();
		// Returns null when external storage is not mounted.
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			return null;
		}

		File file = new File(imageDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		// A random UUID name means each call writes a new file.
		String fileNm = UUID.randomUUID().toString() + ".jpg";
		String fileName = imageDir + fileNm;
		File mediaFile = new File(fileName);
		if (!mediaFile.exists()) {
			FileOutputStream fos = null;
			try {
				mediaFile.createNewFile();
				fos = new FileOutputStream(fileName);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			} catch (IOException e) {
				return null;
			} finally {
				try {
					if (fos != null) {
						fos.flush();
						fos.close();
					}
					// The bitmap is recycled here whether or not the write succeeded.
					bitmap.recycle();
				} catch (IOException e) {
					return null;
				}
			}
		}

		return fileName;
	}

	/**
	 * 解析本地图片，并压缩，按照图片控件的宽高比进行裁剪，裁剪比例自定
	 *
	 * @param filePath
	 *            图片的完整路径
	 * @param width
	 *            控件的宽
	 * @param height
	 *            控件的高
	 * @return
	 */
	public static Bitmap decodeSampled(String filePath, int width, int height) {
		Bitmap bitmap = null;
		try {
			/**
			 * 第一步：先解析本地图片的宽高，并得到宽高比
			 */
			BitmapFactory.Options bfOptions = new BitmapFactory.Options();
			bfOptions.inJustDecodeBounds = true; // 为true只解析图片边等信息，不会解析图片内容
			BitmapFactory.decodeFile(filePath, bfOptions);
			int w = bfOptions.outWidth;
			int h = bfOptions.outHeight;
			double scale = 0;

			/**
			 * 第二步：和控件宽高比较，如果大于视图的宽和高，则需要进行裁剪压缩 小于视图的宽和高那么直接返回不需要压缩
			 */
			if (w >= width && h >= height) {
				if (w > h) {// 按照宽度比例来压缩
					scale = (double) w / width;
					w = width;
					h = (int) (h / scale);
				} else {// 按照高度比例来压缩
					scale = (double) h / height;
					h = height;
					w = (int) (w / scale);
				}
			}

			/**
			 * 第三步：按照inSampleSize来裁剪，规定裁剪返回bitmap的宽和高
			 * inSampleSize的作用：如果inSamprleSize=2,则表示裁剪的bitmap宽和高都是原来的1/2
			 * 这里的inSamprleSize=2表示2倍不是四倍 inSampleSize小于1就是1
			 */
			bfOptions.inSampleSize = (int) scale + 1;
			bfOptions.inJustDecodeBounds = false;// false解析图片内容
			// outWidth and outHeight are result fields that the decoder overwrites. They do not
			// request an output size.
			bfOptions.outHeight = h;
			bfOptions.outWidth = w;
			bitmap = BitmapFactory.decodeFile(filePath, bfOptions);

		} catch (Exception e) {
			bitmap = null;
		}

		return bitmap;
	}

}
