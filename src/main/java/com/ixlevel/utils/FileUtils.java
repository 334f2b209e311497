/*
 * Renames files to the MD5 of their contents within the same directory, so identical content
 * always gets the same name. The list helpers keep input order and put null in place of each
 * failure.
 */
package com.ixlevel.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 上传前把图片文件改名为其内容的MD5，同一文件重复上传时名字不变
 */
public class FileUtils {

	/**
	 * @return 改名后的文件；文件不存在或改名失败时返回null
	 */
	public static File renameFileByHash(String path) {
		if (path == null) {
			return null;
		}
		File file = new File(path);
		String md5 = FileMd5Utils.computeMd5(file);
		if (md5 == null) {
			return null;
		}
		File target = new File(file.getParentFile(), md5);
		// When the file already carries its hash as its name, no rename is attempted and the file
		// itself is returned.
		if (target.equals(file) || file.renameTo(target)) {
			return target;
		}
		return null;
	}

	// 逐个改名，失败的位置为null
	public static List<File> renameFileList(List<String> paths) {
		List<File> files = new ArrayList<>();
		for (String path : paths) {
			files.add(renameFileByHash(path));
		}
		return files;
	}

	public static List<File> renameFilesArray(String[] paths) {
		return renameFileList(Arrays.asList(paths));
	}
}
