/*
 * Reports the camera hardware features the system declares. An unset Facing or any value other
 * than FRONT checks FEATURE_CAMERA, the back-facing feature.
 */
package xin.lsxjh.camera.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 设备是否有摄像头（按系统声明的硬件特性判断）
 */
public class CameraSupport {

    public static boolean isCameraAvailable(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    public static boolean isFacingAvailable(Context context, Facing facing) {
        String feature = facing == Facing.FRONT ? PackageManager.FEATURE_CAMERA_FRONT : PackageManager.FEATURE_CAMERA;
        return context.getPackageManager().hasSystemFeature(feature);
    }
}
