// Stand-in for an in-house emulator check module (not served; no public artifact): judges android.os.Build values the way a device check does. Robolectric's own values ("robolectric") are a host, not an emulator.
package com.emulator.check;

import android.content.Context;
import android.os.Build;

public class EmulatorDetector {

    public static boolean isEmulator(Context context, DeviceInfoCallback callback) {
        String info = "FINGERPRINT=" + Build.FINGERPRINT + ", MODEL=" + Build.MODEL + ", MANUFACTURER=" + Build.MANUFACTURER
                + ", BRAND=" + Build.BRAND + ", DEVICE=" + Build.DEVICE + ", PRODUCT=" + Build.PRODUCT + ", HARDWARE=" + Build.HARDWARE;
        if (callback != null) {
            callback.onDeviceInfo(info);
        }
        return Build.FINGERPRINT.startsWith("generic")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT) || Build.PRODUCT.startsWith("sdk")
                || "goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE);
    }
}
