/*
 * Three gestures on the preview: pinch, tap and vertical scroll.
 */
package xin.lsxjh.camera.util;

/**
 * 预览界面上的手势
 */
public enum Gesture {
    PINCH, TAP, SCROLL_VERTICAL
}
