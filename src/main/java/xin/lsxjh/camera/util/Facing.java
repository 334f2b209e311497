/*
 * Compared by identity in CameraSupport, where only FRONT maps to the front camera feature.
 */
package xin.lsxjh.camera.util;

/**
 * 摄像头方向：前置、后置
 */
public enum Facing {
    BACK, FRONT
}
