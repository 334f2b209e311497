/*
 * Photo helpers used around the camera. They decode JPEG bytes straight to a callback, decode a
 * file scaled down to fit a size in two passes, and write bytes to a file, reporting success or
 * the exception through SaveCallback.
 */
package xin.lsxjh.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 照片处理：解码预览图、写入文件
 */
public class PhotoProcessor {

    public interface DecodeCallback {
        void onBitmapDecoded(Bitmap bitmap);
    }

    /**
     * Decodes on the calling thread and calls back before returning; the context argument plays no
     * part in the result.
     */
    public static void decodeBitmap(Context context, byte[] jpeg, DecodeCallback callback) {
        callback.onBitmapDecoded(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length));
    }

    /**
     * 按最大宽高缩小解码图片文件，文件不存在时返回 null
     */
    public static Bitmap decodeBitmap(String fileName, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size into outWidth and outHeight, without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileName, options);
        // Example: a 4000x3000 file with a 1000x1000 limit gives max(4, 3) = 4, so it decodes near
        // 1000x750; the outer max keeps the factor at 1 when the image is already smaller.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth / maxWidth, options.outHeight / maxHeight));
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(fileName, options);
    }

    public static void writeToFile(byte[] data, File file, SaveCallback callback) {
        File dir = file.getParentFile();
        // Creates missing parent folders first so opening the stream does not fail for a new path.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // try-with-resources closes the stream on both paths; on failure the callback gets the
        // exception once, and the return keeps the success callback from following.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (Exception e) {
            callback.onSaveFinished(e);
            return;
        }
        callback.onSaveFinished(null);
    }
}
