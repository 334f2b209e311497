/*
 * Holds only the content URI under which pending uploads are reached through the provider.
 */
package com.ixlevel.domain;

import android.net.Uri;

/**
 * 待上传数据，保存在 UploadContentProvider（表 upload_db）中
 */
public class UploadVo {

	public static final class Upload {
		public static final Uri CONTENT_URI = Uri.parse("content://com.ixlevel.fenjiugongjian.UploadContentProvider");
	}
}
