// Stand-in for an unknown obfuscated SDK (not served; its real name is not known): the one-call init at app start only records the Application.
package com.a.a;

import android.app.Application;

public class a {

    public static Application application;

    public static void a(Application app) {
        application = app;
    }
}
