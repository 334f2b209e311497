/*
 * Declares only the observer pair, one callback for progress and one for state changes, each
 * handed the task's XUtilsDownloadInfo.
 */
package com.ixlevel.download.news;

/**
 * 下载管理：下载进度和状态通过 DownloadObserver 通知观察者。
 */
public class XUtilsDownloadManager {

	/** 下载观察者 */
	public interface DownloadObserver {
		void onDownloadProgressed(XUtilsDownloadInfo info);

		void onDownloadStateChanged(XUtilsDownloadInfo info);
	}
}
