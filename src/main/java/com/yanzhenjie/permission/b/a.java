/*
 * Abstract base that stores a source, an APK file and two a_2<File> callbacks through fluent
 * setters returning this. c() builds an ACTION_INSTALL_PACKAGE intent for the file and hands it to
 * the source, while d() and e() run the first or second callback with the file when it is set. The
 * file must be set before c() runs.
 */
package com.yanzhenjie.permission.b;

import android.content.Context;
import android.content.Intent;

import com.yanzhenjie.permission.a_2;
import com.yanzhenjie.permission.b_2;
import com.yanzhenjie.permission.e_2;

import java.io.File;

/**
 * <p>安装的父类。</p>
 */
abstract class a implements b {

    private com.yanzhenjie.permission.source.a a;
    private File b;

    private a_2<File> d;
    private a_2<File> e_3;

    /**
     * Default step that calls b() on the executor at once; e passes itself here, so its own b()
     * runs.
     */
    private e_2<File> c = new e_2<File>() {
        @Override
        public void a(Context context, File data, com.yanzhenjie.permission.f executor) {
            executor.b();
        }
    };

    a(com.yanzhenjie.permission.source.a source) {
        this.a = source;
    }

    @Override
    public final b a(File apk) {
        this.b = apk;
        return this;
    }

    @Override
    public final b a(a_2<File> action) {
        this.d = action;
        return this;
    }

    @Override
    public final b b(a_2<File> action) {
        this.e_3 = action;
        return this;
    }

    final void a(com.yanzhenjie.permission.f executor) {
        c.a(a.a(), null, executor);
    }

    final void c() {
        Intent installIntent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // NEW_TASK allows starting from a non-Activity context, and the read grant lets the
        // receiving installer open the data Uri.
        installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        installIntent.setDataAndType(b_2.a(a.a(), b),
                "application/vnd.android.package-archive");
        a.a(installIntent);
    }

    final void d() {
        if (d != null) d.onAction(b);
    }

    final void e() {
        if (e_3 != null) e_3.onAction(b);
    }

}
