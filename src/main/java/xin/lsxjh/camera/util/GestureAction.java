/*
 * Two actions a gesture can trigger: zoom, or focus with a marker.
 */
package xin.lsxjh.camera.util;

/**
 * 手势对应的动作
 */
public enum GestureAction {
    ZOOM, FOCUS_WITH_MARKER
}
