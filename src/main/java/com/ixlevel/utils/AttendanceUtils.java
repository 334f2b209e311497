/*
 * Creates, updates or deletes the four daily attendance reminders from a KqDateVo, one alarm per
 * type. For each type it looks up the existing alarm and deletes it if the time is empty.
 * Otherwise it writes the hour and minute, reusing the existing id so the alarm is updated rather
 * than duplicated.
 */
package com.ixlevel.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ixlevel.alarmClock.Alarm;
import com.ixlevel.alarmClock.Alarms;
import com.ixlevel.domain.KqDateVo;
import com.ixlevel.im.ChatManager;

/**
 * 考勤提醒：按考勤时间设置每天的提醒 202（上午上班）、203（上午下班）、204（下午上班）、205（下午下班）
 */
public class AttendanceUtils {

	private static final int[] TYPES = {202, 203, 204, 205};

	private static final String[] LABELS = {"上午上班打卡时间到了", "上午下班打卡时间到了",
			"下午上班打卡时间到了", "下午下班打卡时间到了"};

	/**
	 * 没有考勤时间（kqDate 为 null 或某个时间为空）时删除对应的提醒。时间格式为 HH:mm。
	 * 是否启用跟随设置中的考勤提醒开关。
	 */
	public static void scheduleAttendanceAlarms(Context context, KqDateVo kqDate) {
		// An array of nulls makes every slot empty, so a null kqDate deletes all four reminders.
		String[] times = kqDate == null ? new String[4]
				: new String[]{kqDate.getSwsb(), kqDate.getSwxb(), kqDate.getXwsb(), kqDate.getXwxb()};
		// The setting's value goes onto each alarm, so with the switch off the alarms are still
		// saved, but disabled.
		boolean enabled = ChatManager.getInstance().getSettings().isKqtxEnabled();
		for (int i = 0; i < TYPES.length; i++) {
			Alarm exist = Alarms.hashAlarm(context.getContentResolver(), TYPES[i]);
			if (TextUtils.isEmpty(times[i])) {
				if (exist != null) {
					Alarms.deleteAlarm(context, exist.id);
				}
				continue;
			}
			// For example, " 08:30 " trims to 08:30 and gives hour 8 and minutes 30. A value
			// without a colon, or with a non-numeric part, throws.
			String[] hourMinutes = times[i].trim().split(":");
			Alarm alarm = new Alarm();
			alarm.enabled = enabled;
			alarm.hour = Integer.parseInt(hourMinutes[0]);
			alarm.minutes = Integer.parseInt(hourMinutes[1]);
			alarm.vibrate = true;
			alarm.label = LABELS[i];
			alarm.type = TYPES[i];
			if (exist == null) {
				Alarms.addAlarm(context, alarm);
			} else {
				alarm.id = exist.id;
				Alarms.setAlarm(context, alarm);
			}
		}
	}
}
