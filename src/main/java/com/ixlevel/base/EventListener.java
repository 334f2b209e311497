package com.ixlevel.base;

/**
 * 事件监听：BaseActivity 把自己作为事件监听（eventListener）
 */
public interface EventListener {
}
