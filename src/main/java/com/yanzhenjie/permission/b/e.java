/*
 * Proceeds at once when b() on the source is true; otherwise a(this) reaches the base class's
 * default step, which calls this b() and passes this object to PermissionActivity.a. When a() is
 * called back, g() runs after a 100L delay and rechecks b(), running the first callback and intent
 * or else the second callback.
 */
package com.yanzhenjie.permission.b;

import com.yanzhenjie.permission.PermissionActivity;

/**
 * <p>安装前需要权限。</p>
 */
class e extends a implements PermissionActivity.a, com.yanzhenjie.permission.f {

    private static final com.yanzhenjie.permission.e.a a = new com.yanzhenjie.permission.e.a();

    /**
     * Own copy of the source, since the base class keeps its field private.
     */
    private com.yanzhenjie.permission.source.a b;

    e(com.yanzhenjie.permission.source.a source) {
        super(source);
        this.b = source;
    }

    @Override
    public void f() {
        if (b.b()) {
            d();
            c();
        } else
            a(this);
    }

    @Override
    public void b() {
        PermissionActivity.a(b.a(), this);
    }

    @Override
    public void a() {
        a.a(new Runnable() {
            @Override
            public void run() {
                g();
            }
        }, 100L);
    }

    private void g() {
        if (b.b()) {
            d();
            c();
        } else
            e();
    }
}
