/*
 * Called once per PhotoProcessor.writeToFile, on the thread that did the write.
 */
package xin.lsxjh.camera;

/**
 * 照片写入文件完成回调，e 为 null 表示成功
 */
public interface SaveCallback {
    void onSaveFinished(Exception e);
}
