// Stand-in for an unknown obfuscated device-id helper (not served; its real name is not known): answers with Settings.Secure.ANDROID_ID.
package com.d.a;

import android.content.Context;
import android.provider.Settings;

public class a {

    public static String a(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
