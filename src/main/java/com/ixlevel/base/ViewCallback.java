package com.ixlevel.base;

/**
 * 界面回调：BaseActivity 把自己作为界面回调（viewCallback）
 */
public interface ViewCallback {
}
