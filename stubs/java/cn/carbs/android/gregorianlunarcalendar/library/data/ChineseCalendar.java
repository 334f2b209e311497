// Stand-in for GregorianLunarCalendar's ChineseCalendar (not served): a GregorianCalendar that also answers lunar fields, computed by android.icu.util.ChineseCalendar.
package cn.carbs.android.gregorianlunarcalendar.library.data;

import java.util.GregorianCalendar;

public class ChineseCalendar extends GregorianCalendar {

    // get() 里的农历字段：月（闰月为负）、日
    private static final int CHINESE_MONTH = 802;
    private static final int CHINESE_DATE = 803;
    // ICU 的农历纪年比公历年多 2637（1984 甲子年 = 4621）
    private static final int ICU_YEAR_OFFSET = 2637;
    private static final String GAN = "甲乙丙丁戊己庚辛壬癸";
    private static final String ZHI = "子丑寅卯辰巳午未申酉戌亥";
    private static final String DIGITS = "一二三四五六七八九十";
    private static final String MONTHS = "正二三四五六七八九十冬腊";

    /** Now. */
    public ChineseCalendar() {
        super();
    }

    /** A date given as lunar year/month/day (month negative for a leap month) or, when isChineseFields is false, as Gregorian (month 1-12). */
    public ChineseCalendar(boolean isChineseFields, int year, int month, int day) {
        super();
        clear();
        if (!isChineseFields) {
            set(year, month - 1, day);
            return;
        }
        android.icu.util.ChineseCalendar lunar = lunar();
        lunar.clear();
        lunar.set(android.icu.util.Calendar.EXTENDED_YEAR, year + ICU_YEAR_OFFSET);
        lunar.set(android.icu.util.Calendar.MONTH, Math.abs(month) - 1);
        lunar.set(android.icu.util.Calendar.IS_LEAP_MONTH, month < 0 ? 1 : 0);
        lunar.set(android.icu.util.Calendar.DAY_OF_MONTH, day);
        setTimeInMillis(lunar.getTimeInMillis());
    }

    private android.icu.util.ChineseCalendar lunar() {
        android.icu.util.ChineseCalendar lunar = new android.icu.util.ChineseCalendar(
                android.icu.util.TimeZone.getTimeZone(getTimeZone().getID()));
        lunar.setTimeInMillis(getTimeInMillis());
        return lunar;
    }

    @Override
    public int get(int field) {
        // Only the lunar month and day are answered here; any other field number falls to
        // GregorianCalendar.get, which throws ArrayIndexOutOfBoundsException for numbers past its
        // own fields, whereas the library's calendar also answers its other lunar fields, such as
        // the lunar year.
        if (field != CHINESE_MONTH && field != CHINESE_DATE) {
            return super.get(field);
        }
        android.icu.util.ChineseCalendar lunar = lunar();
        if (field == CHINESE_DATE) {
            return lunar.get(android.icu.util.Calendar.DAY_OF_MONTH);
        }
        int month = lunar.get(android.icu.util.Calendar.MONTH) + 1;
        return lunar.get(android.icu.util.Calendar.IS_LEAP_MONTH) == 1 ? -month : month;
    }

    /** The lunar date in Chinese, e.g. "庚午年四月十二". */
    public String getChineseDateString() {
        android.icu.util.ChineseCalendar lunar = lunar();
        int cycleYear = lunar.get(android.icu.util.Calendar.YEAR) - 1; // 0 = 甲子
        int month = lunar.get(android.icu.util.Calendar.MONTH);
        int day = lunar.get(android.icu.util.Calendar.DAY_OF_MONTH);
        StringBuilder sb = new StringBuilder()
                .append(GAN.charAt(cycleYear % 10)).append(ZHI.charAt(cycleYear % 12)).append('年');
        if (lunar.get(android.icu.util.Calendar.IS_LEAP_MONTH) == 1) sb.append('闰');
        sb.append(MONTHS.charAt(month)).append('月');
        if (day <= 10) sb.append('初').append(DIGITS.charAt(day - 1));
        else if (day < 20) sb.append('十').append(DIGITS.charAt(day - 11));
        else if (day == 20) sb.append("二十");
        else if (day < 30) sb.append('廿').append(DIGITS.charAt(day - 21));
        else sb.append("三十");
        return sb.toString();
    }
}
