/*
 * Saves and loads bitmaps as local files. Saving compresses to JPEG, lowering quality step by step
 * toward a 200 KB limit, writes the bytes over any existing file and then recycles the bitmap.
 * Loading first reads only the image bounds, picks a sample size from the dimensions, decodes the
 * image and rotates it by its EXIF orientation.
 */
package xin.lsxjh.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {
    /**
     * 保存bitmap
     */
    public static void saveBitmap(Bitmap bitmap, String path) {
        int size = 200;
        ByteArrayOutputStream baos = compressToSize(size, bitmap);
        saveBytes(path, baos.toByteArray());
        if (!bitmap.isRecycled()) {
            // The bitmap is recycled after saving, so callers must not draw it afterwards.
            bitmap.recycle();
        }

    }

    /**
     * 保存byte数组
     */
    public static boolean saveBytes(String targetPath, byte[] bytes) {
        Boolean success = true;
        File file = new File(targetPath);
        //判断文件所在的目录是否存在
        File dir = file.getParentFile();
        if (!dir.exists()) {
            //如果不存在，则创建一个目录
            dir.mkdirs();
        }
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            try {
                fos.write(bytes);
            } catch (IOException e) {
                e.printStackTrace();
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
     * 压缩到指定大小
     */
    private static ByteArrayOutputStream compressToSize(int size, Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        int options = 90;
        // The KB count uses integer division, so with size 200 anything up to 205,823 bytes
        // passes. Quality then tries 90, 80 and so on down to 10, and the loop breaks after 10
        // even if the result is still too large.
        while (baos.toByteArray().length / 1024 > size) {
            baos.reset(); // 重置baos即清空baos
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            if (options <= 10) {
                break;
            }
            options -= 10;
        }
        return baos;
    }

    /**
     * 读取Bitmap
     */
    public static Bitmap loadBitmap(String pathName) {
        Bitmap bmp;
        int degree = readRotationDegrees(pathName);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // With this flag set, decodeFile fills outWidth and outHeight without allocating pixels.
        opts.inJustDecodeBounds = true;//避免占内存
        BitmapFactory.decodeFile(pathName, opts);
        //算得sampleSize
        int sampleSize = calculateSampleSize(opts.outWidth, opts.outHeight);
        // The decoder rounds the sample size down to a power of two, so a value of 3 decodes at
        // half size.
        opts.inSampleSize = sampleSize;
        opts.inJustDecodeBounds = false;
        bmp = BitmapFactory.decodeFile(pathName, opts);
        if (bmp == null) {
            return null;
        }
        // 通过读取EXIF，读取图片的旋转角度，将图片旋转
        if (degree != 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(degree);
            // Rotating by 90 or 270 swaps width and height. The source is recycled only after the
            // rotated copy exists.
            Bitmap bitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
            bmp.recycle();
            bmp = bitmap;
        }
        return bmp;
    }

    /**
     * 读取EXIF中的旋转角度
     */
    private static int readRotationDegrees(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // A missing tag reads as normal, and mirrored or other orientations also fall through
            // to 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90){
                return 90;
            }else if (orientation == ExifInterface.ORIENTATION_ROTATE_180){
                return 180;
            }else if (orientation == ExifInterface.ORIENTATION_ROTATE_270){
                return 270;
            }

        } catch (IOException e) {
            Log.e("exif", "Error when trying to get exif data from : " + path, e);
        }
        return 0;

    }

    /**
     * Odd sizes are first rounded up to even. For shapes squarer than 9:16, a 3000x4000 image has
     * a long side of 4000, which gives 2. Between 9:16 and 1:2, the result is the long side
     * divided by 1280, at least 1.
     */
    private static int calculateSampleSize(int srcWidth, int srcHeight) {
        if (srcWidth % 2 == 1) {
            srcWidth++;
        }
        if (srcHeight % 2 == 1) {
            srcHeight++;
        }
        int longSide = Math.max(srcWidth, srcHeight);
        int shortSide = Math.min(srcWidth, srcHeight);
        float scale = ((float) shortSide / longSide);
        int scaleW;
        int scaleH;
        if (scale <= 1 && scale > 0.5625) {
            scaleH = (longSide < 1664) ? 1 : (longSide >= 1664 && longSide < 4990) ? 2 : longSide > 4990 && longSide < 10240
                    ? 4 : longSide / 1280 == 0 ? 1 : longSide / 1280;
            return scaleH;
        } else if (scale <= 0.5625 && scale > 0.5) {
            scaleW = longSide / 1280 == 0 ? 1 : longSide / 1280;
            return scaleW;
        } else {
            // This equals the ceiling of shortSide/1280. For example, 1000x3000 gives 3000/3840 ≈
            // 0.78, which rounds up to 1.
            scaleW = (int) Math.ceil(longSide / (1280.0 / scale));
            return scaleW;
        }
    }


}
