package com.ixlevel.download.news;

/**
 * 一个下载任务的信息，随 DownloadObserver 的通知传给观察者。
 */
public class XUtilsDownloadInfo {
}
