/*
 * Factory that returns a c, which hands off the install intent unchecked.
 */
package com.yanzhenjie.permission.b;

import com.yanzhenjie.permission.c_2;

/**
 * <p>不需要任何权限直接安装。</p>
 */
public class d implements c_2.a {

    @Override
    public b a(com.yanzhenjie.permission.source.a source) {
        return new c(source);
    }

}
