/*
 * Factory that returns an e, which checks the source before proceeding.
 */
package com.yanzhenjie.permission.b;

import com.yanzhenjie.permission.c_2;

/**
 * <p>安装前需要权限。</p>
 */
public class f implements c_2.a {

    @Override
    public b a(com.yanzhenjie.permission.source.a source) {
        return new e(source);
    }

}
