/*
 * The contract shared by DownloadManager and DownloadProvider: the table URI, column names and
 * status codes. A single row is this URI with its id appended. The provider stores the status
 * codes in the status column and compares them only for equality, so both sides must use these
 * constants.
 */
package com.ixlevel.download;

import android.net.Uri;

/**
 * 下载表（DownloadProvider）的地址、列和状态
 */
public class Downloads {

	public static final String AUTHORITY = "com.ixlevel.fenjiugongjian.DownloadProvider";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/my_downloads");

	// 列（另有 _id）
	public static final String COLUMN_URI = "uri";
	public static final String COLUMN_DESTINATION = "destination";
	public static final String COLUMN_STATUS = "status";
	public static final String COLUMN_TOTAL_BYTES = "total_bytes";
	public static final String COLUMN_CURRENT_BYTES = "current_bytes";

	// 状态
	public static final int STATUS_PENDING = 190;
	public static final int STATUS_RUNNING = 192;
	public static final int STATUS_PAUSED = 193;
	public static final int STATUS_SUCCESS = 200;
	public static final int STATUS_FAILED = 412;
}
