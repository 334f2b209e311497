/*
 * Single-method interface, so a lambda can receive the JPEG bytes.
 */
package xin.lsxjh.camera;

/**
 * 拍照完成回调，jpeg 为照片数据
 */
public interface PhotoCallback {
    void onPictureTaken(byte[] jpeg);
}
