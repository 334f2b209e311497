package com.ixlevel.utils;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * 用系统中的应用打开本地文件
 */
public class FileOpenUtils {

	/**
	 * @return 打开文件的Intent，文件不存在时返回null
	 */
	public static Intent getOpenIntent(String path) {
		File file = new File(path);
		if (!file.isFile()) {
			return null;
		}
		String name = file.getName();
		// Without a dot, lastIndexOf returns -1 and the whole lowercased name is used as the
		// extension; for example, README looks up readme.
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
		return intent;
	}

	public static Intent getOpenFileIntent(String path) {
		return getOpenIntent(path);
	}
}
