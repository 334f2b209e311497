// Stand-in for the Huawei HMS agent (not served; needs the HMS Core APK and the Huawei push cloud): a plain facade that reports result codes to the handlers.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.DeleteTokenHandler;
import com.huawei.android.hms.agent.push.handler.GetPushStateHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

public final class HMSAgent {

    /** Result code when the HMS Core APK is missing or no connect has succeeded. */
    public static final int NOT_CONNECTED = -1;
    private static final String HMS_CORE_PACKAGE = "com.huawei.hwid";

    static Application application;
    static boolean connected;

    private HMSAgent() {
    }

    public static boolean init(Application app) {
        application = app;
        return app != null;
    }

    /** Reports 0 when the HMS Core APK is installed, else NOT_CONNECTED. */
    public static void connect(Activity activity, ConnectHandler handler) {
        boolean installed;
        try {
            // This only checks that the package is installed and answers at once, while the HMS
            // agent also connects to HMS Core and may ask the user to install or update it.
            activity.getPackageManager().getPackageInfo(HMS_CORE_PACKAGE, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        connected = installed;
        if (handler != null) {
            handler.onResult(installed ? 0 : NOT_CONNECTED);
        }
    }

    static int state() {
        return connected ? 0 : NOT_CONNECTED;
    }

    public static final class Push {

        private Push() {
        }

        /**
         * Only a result code is reported in this stub, while the HMS agent also has the token
         * delivered to the app's push receiver.
         */
        public static void getToken(GetTokenHandler handler) {
            if (handler != null) handler.onResult(state());
        }

        public static void deleteToken(String token, DeleteTokenHandler handler) {
            if (handler != null) handler.onResult(state());
        }

        public static void getPushState(GetPushStateHandler handler) {
            if (handler != null) handler.onResult(state());
        }
    }
}
