/*
 * Turns text into a comparable search form. Each Chinese character becomes the first lowercase,
 * toneless pinyin reading that pinyin4j reports, and every other character is lowercased. The
 * three public aliases all call normalize, so a query and its content match only when both pass
 * through the same function.
 */
package com.ixlevel.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 搜索用的文字：汉字转成小写拼音（无声调），其他字符转小写，查询词和内容用同一种转换后做包含匹配
 */
public class SearchTextUtils {

	/**
	 * Shared by all calls and configured once in the static block below, before any call can use
	 * it.
	 */
	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	public static String normalize(String text) {
		if (text == null) {
			// Null input becomes an empty string.
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			String[] py = null;
			try {
				// pinyin4j returns null for characters that are not Chinese, and those fall back
				// to lowercase below.
				py = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// 格式固定，不会出现
			}
			// Only the first reading of a character with several readings is used, and readings
			// are joined with no separator; for example, "北京AB" gives "beijingab".
			sb.append(py != null && py.length > 0 ? py[0] : String.valueOf(Character.toLowerCase(c)));
		}
		return sb.toString();
	}

	public static String toSearchText(String text) {
		return normalize(text);
	}

	public static String toSearchKey(String text) {
		return normalize(text);
	}

	public static String toPinyin(String text) {
		return normalize(text);
	}
}
