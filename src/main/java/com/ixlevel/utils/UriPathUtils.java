/*
 * Maps a Uri to a file path: a file Uri gives its path directly, and other schemes are queried for
 * the MediaStore DATA column.
 */
package com.ixlevel.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 选择文件后把 Uri 转成本地路径
 */
public class UriPathUtils {

	/**
	 * @return 文件路径，取不到时返回null
	 */
	public static String getPathFromUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		// Schemes such as content are resolved through the content resolver, and a query with no
		// rows yields null.
		String[] projection = {MediaStore.MediaColumns.DATA};
		Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			// Closed in finally so the cursor is released on every return path.
			cursor.close();
		}
	}
}
