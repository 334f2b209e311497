// Stand-in for the Baidu map SDK (not served; needs native code and a vendor cloud): initialize only records the context.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    public static void initialize(Context ctx) {
        context = ctx;
    }
}
