/*
 * Runs the first callback, then the install intent, with no check.
 */
package com.yanzhenjie.permission.b;

/**
 * <p>不需要权限直接安装。</p>
 */
class c extends a {

    c(com.yanzhenjie.permission.source.a source) {
        super(source);
    }

    @Override
    public void f() {
        d();
        c();
    }
}
