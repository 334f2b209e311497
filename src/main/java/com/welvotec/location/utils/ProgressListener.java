/*
 * Receives upload progress as total length and bytes written so far.
 */
package com.welvotec.location.utils;

/**
 * 上传进度回调
 */
public interface ProgressListener {
    void onProgress(long fileLength, long uploadLength);
}
