/*
 * Reports list sizes and treats a null list as size zero.
 */
package com.ixlevel.utils;

import java.util.List;

public class ListUtils {

	// null 视为空列表
	public static int getListSize(List<?> list) {
		return list == null ? 0 : list.size();
	}
}
