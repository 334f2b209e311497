// Stand-in for the Easemob UI kit (not served; its IM SDK needs native code and a vendor cloud): tells a Huawei (EMUI) device by the build's manufacturer.
package com.hyphenate.easeui.utils;

import android.os.Build;

public class Rom {
    public static boolean isEmui() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
