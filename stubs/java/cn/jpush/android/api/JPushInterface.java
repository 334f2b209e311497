// Stand-in for the JPush client SDK (not served; needs native code and the JPush cloud): keeps what the app sets and answers alias/tag calls locally.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

    public static boolean debugMode;
    public static boolean initialized;
    public static boolean pushOn;
    public static boolean resumed;
    public static String alias;
    public static Set<String> tags = Collections.emptySet();

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        initialized = true;
        pushOn = true;
    }

    public static void resumePush(Context context) {
        pushOn = true;
    }

    public static void onResume(Context context) {
        resumed = true;
    }

    public static void onPause(Context context) {
        resumed = false;
    }

    /** Keeps alias and tags, then reports code 0 on the main looper. */
    public static void setAliasAndTags(Context context, final String alias, Set<String> tags, final TagAliasCallback callback) {
        JPushInterface.alias = alias;
        final Set<String> kept = tags == null ? Collections.<String>emptySet() : new LinkedHashSet<>(tags);
        JPushInterface.tags = kept;
        if (callback == null) {
            return;
        }
        // Always answers code 0 and contacts no server, whereas the JPush SDK reports a nonzero
        // code when setting the alias or tags fails.
        new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(0, alias, kept));
    }
}
