/*
 * Static date helpers built on SimpleDateFormat with the default locale and time zone. Strings are
 * parsed by trying three patterns from longest to shortest, and most public methods are aliases
 * that delegate to getNowString, parse or reformat. Unparseable input yields null, an empty
 * string, the input itself or 0, depending on the method.
 */
package com.ixlevel.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具：格式化、解析、比较
 */
public class DateUtils {

	private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
	private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

	private static String format(String pattern, Date date) {
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe, so
		// these static methods need no locking.
		return new SimpleDateFormat(pattern).format(date);
	}

	// 解析日期字符串（斜杠当横杠），解析不了返回null
	private static Date parse(String s) {
		if (s == null) {
			return null;
		}
		// Slashes become dashes so slash-separated input matches the same patterns.
		s = s.trim().replace('/', '-');
		// DateFormat.parse may stop before the end of the text, so a shorter pattern could accept
		// a full date-time and drop its time. Trying the longest pattern first keeps the time; a
		// date-only string fails the first two patterns and matches the third.
		for (String p : PATTERNS) {
			try {
				return new SimpleDateFormat(p).parse(s);
			} catch (ParseException e) {
				// 试下一个格式
			}
		}
		return null;
	}

	// 日期字符串按 pattern 重新格式化；不含数字的字符串（如 "MM-dd HH:mm"）是格式，输出当前时间
	private static String reformat(String s, String pattern) {
		Date d = parse(s);
		if (d != null) {
			return format(pattern, d);
		}
		// An unparseable string that contains a digit is returned as is, and null stays null. A
		// string without digits is used as the pattern itself: formatDate("HH:mm") returns the
		// current time as HH:mm, and an invalid pattern throws.
		return s == null || s.matches(".*\\d.*") ? s : getNowString(s);
	}

	// ---------- 当前时间按格式输出 ----------
	public static String getNowString(String pattern) {
		return format(pattern, new Date());
	}

	public static String format(String pattern) {
		return getNowString(pattern);
	}

	public static String formatNow(String pattern) {
		return getNowString(pattern);
	}

	public static String formatCurrent(String pattern) {
		return getNowString(pattern);
	}

	public static String formatCurrentTime(String pattern) {
		return getNowString(pattern);
	}

	public static String currentTime(String pattern) {
		return getNowString(pattern);
	}

	public static String getCurrentTime(String pattern) {
		return getNowString(pattern);
	}

	public static String getCurrentDate(String pattern) {
		return getNowString(pattern);
	}

	// ---------- 毫秒/Date 格式化 ----------
	public static String format(long millis) {
		return format("yyyy-MM-dd HH:mm", new Date(millis));
	}

	public static String formatDate(long millis) {
		return format("yyyy-MM-dd", new Date(millis));
	}

	public static String formatTime(long millis) {
		return format("yyyy-MM-dd HH:mm:ss", new Date(millis));
	}

	public static String formatTime(Date date) {
		return format("HH:mm", date);
	}

	public static String formatDateTime(long millis) {
		return format("yyyy-MM-dd HH:mm", new Date(millis));
	}

	// ---------- 字符串日期转显示 ----------
	// 日期部分 yyyy-MM-dd
	public static String formatDate(String s) {
		return reformat(s, "yyyy-MM-dd");
	}

	// 时间部分 HH:mm
	public static String formatTime(String s) {
		return reformat(s, "HH:mm");
	}

	public static String formatDateTime(String s) {
		return reformat(s, "yyyy-MM-dd HH:mm");
	}

	public static String formatDisplayDate(String s) {
		return reformat(s, "yyyy年MM月dd日");
	}

	public static String toDisplayDate(String s) {
		return formatDisplayDate(s);
	}

	public static String toTitleDate(String s) {
		return formatDisplayDate(s);
	}

	public static String formatTitleDate(String s) {
		return formatDisplayDate(s);
	}

	public static String formatDisplayTime(String s) {
		return formatDisplayDate(s);
	}

	public static String getWeekDay(String s) {
		Date d = parse(s);
		if (d == null) {
			return "";
		}
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes WEEK, which starts with
		// Sunday.
		return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	// 今天/昨天/前天，其余为星期几
	public static String describeDate(String s) {
		Date d = parse(s);
		if (d == null) {
			return "";
		}
		Calendar day = Calendar.getInstance();
		day.setTime(d);
		Calendar c = Calendar.getInstance();
		String[] names = {"今天", "昨天", "前天"};
		// c starts at now and steps back one day per name, so a date from today, yesterday or the
		// day before gets that word. Any other date, future ones included, falls through to its
		// weekday.
		for (String name : names) {
			if (isSameDay(c, day)) {
				return name;
			}
			c.add(Calendar.DATE, -1);
		}
		return WEEK[day.get(Calendar.DAY_OF_WEEK) - 1];
	}

	public static String getDateSuffix(Date date) {
		// The date is formatted as yyyy-MM-dd first so describeDate parses it as a whole day.
		return " " + describeDate(format("yyyy-MM-dd", date));
	}

	// 两位月份，如 3 -> "03"
	public static String formatMonth(int month) {
		// Values with two or more digits print unchanged, e.g. 12 gives "12".
		return String.format("%02d", month);
	}

	public static String formatTwoDigits(int n) {
		return formatMonth(n);
	}

	// 时长（毫秒）转 x小时x分x秒
	public static String formatDuration(long millis) {
		long s = millis / 1000;
		// For example, 3,725,000 ms is 3725 s. 3725 % 3600 = 125, and 125 / 60 gives 2 minutes;
		// 3725 % 60 gives 5 seconds. Since 3725 ≥ 3600 the result is 1小时2分5秒; under an hour, the
		// hour part is omitted.
		String text = (s % 3600) / 60 + "分" + s % 60 + "秒";
		return s >= 3600 ? s / 3600 + "小时" + text : text;
	}

	// 提醒时间距现在多久
	public static String formatAlarmTime(Context context, long time) {
		// Past times clamp to 0 minutes. For example, 1530 minutes ahead gives 1530 / 1440 = 1
		// day, 90 / 60 = 1 hour and 1530 % 60 = 30 minutes.
		long min = Math.max(0, (time - System.currentTimeMillis()) / 60000);
		return "将在" + min / 1440 + "天" + min % 1440 / 60 + "小时" + min % 60 + "分钟后提醒";
	}

	public static String formatAlarmTip(Context context, long time) {
		return formatAlarmTime(context, time);
	}

	// 一天的起止时间
	public static String[] getDayRange(Calendar calendar) {
		String day = format("yyyy-MM-dd", calendar.getTime());
		// Both bounds are built as strings, so the end is 23:59:59 with no milliseconds.
		return new String[]{day + " 00:00:00", day + " 23:59:59"};
	}

	// 季度 1-4
	public static int getQuarter(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// MONTH is 0-based, so January to March (0 to 2) divided by 3 gives 0, which becomes
		// quarter 1; December (11) gives 4.
		return c.get(Calendar.MONTH) / 3 + 1;
	}

	// ---------- 解析为毫秒，解析不了返回0 ----------
	public static long parseToMillis(String s) {
		Date d = parse(s);
		// Unparseable input returns 0, which callers cannot tell apart from the epoch.
		return d == null ? 0 : d.getTime();
	}

	public static long parseDateTime(String s) {
		return parseToMillis(s);
	}

	public static long parseDateMillis(String s) {
		return parseToMillis(s);
	}

	public static long toMillis(String s) {
		return parseToMillis(s);
	}

	// ---------- 比较：是否同一天 ----------
	public static boolean isSameDay(Calendar a, Calendar b) {
		// Only year and day of year are compared, read from each calendar's own time zone; the
		// time of day is ignored.
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	// a 的日期不早于 b 的日期（按天比较）
	public static boolean isNotBefore(Calendar a, Calendar b) {
		// A date on the same day counts as not before, whatever the time. On different days, the
		// instant comparison decides.
		return isSameDay(a, b) || a.after(b);
	}

	public static boolean isSameOrAfter(Calendar a, Calendar b) {
		return isNotBefore(a, b);
	}

	public static boolean isDateAfter(Calendar a, Calendar b) {
		return isNotBefore(a, b);
	}

	public static boolean isOutOfRange(Calendar a, Calendar b) {
		return isSameDay(a, b);
	}

	public static boolean isValidDateRange(Calendar a, Calendar b) {
		return isSameDay(a, b);
	}

	public static boolean isInvalidRange(Calendar a, Calendar b) {
		return isSameDay(a, b);
	}
}
