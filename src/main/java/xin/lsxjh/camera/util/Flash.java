/*
 * Three flash modes, each with a same-named icon in CameraResources.DrawableRes.
 */
package xin.lsxjh.camera.util;

/**
 * 闪光灯模式，按 AUTO → ON → OFF 的顺序切换
 */
public enum Flash {
    AUTO, ON, OFF
}
