/*
 * Builds an ACTION_VIEW intent that lets another app open a local file. The file is passed as a
 * FileProvider content uri with read access granted, and its MIME type is guessed from the
 * extension.
 */
package com.ixlevel.utils;

import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.ixlevel.base.BaseApplication;

import java.io.File;

/**
 * 用系统中的应用打开本地文件
 */
public class FileOpenUtils {

	/**
	 * FileProvider.getUriForFile looks up the provider registered under this authority and rejects
	 * files outside its configured paths.
	 */
	public static final String AUTHORITY = "com.ixlevel.fenjiugongjian.FileProvider";

	/**
	 * @return 打开文件的Intent，文件不存在时返回null
	 */
	public static Intent getOpenIntent(String path) {
		File file = new File(path);
		if (!file.isFile()) {
			return null;
		}
		String name = file.getName();
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 其他应用通过 FileProvider 的 content:// 地址读取文件，file:// 地址在 Android 7.0 以上会被拒绝
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(FileProvider.getUriForFile(BaseApplication.getInstance(), AUTHORITY, file), type == null ? "*/*" : type);
		return intent;
	}

	public static Intent getOpenFileIntent(String path) {
		return getOpenIntent(path);
	}
}
