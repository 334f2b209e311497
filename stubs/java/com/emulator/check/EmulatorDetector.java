// Stand-in for an in-house emulator check module (not served; no public artifact): judges android.os.Build values the way a device check does. Robolectric's own values ("robolectric") are a host, not an emulator. The same check as com.emulator.detector.EmulatorDetector, which does it.
package com.emulator.check;

import android.content.Context;

public class EmulatorDetector {

    public static boolean isEmulator(Context context, DeviceInfoCallback callback) {
        return com.emulator.detector.EmulatorDetector.isEmulator(context, callback == null ? null : callback::onDeviceInfo);
    }
}
