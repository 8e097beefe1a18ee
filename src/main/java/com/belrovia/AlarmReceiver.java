/*
 * Sets and cancels one repeating broadcast alarm aimed at ScheduledService. Both public methods
 * build the PendingIntent the same way, with request code 0 and the same explicit intent. That
 * lets cancelAlarm match what setAlarm registered, and a repeated setAlarm replaces the earlier
 * alarm instead of adding one.
 */
package com.belrovia;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * Schedules the repeating reminder whose broadcast reaches ScheduledService.
 */
public class AlarmReceiver {

	/** A repeating alarm of AlarmManager type {@code type}, every {@code seconds} seconds. */
	public void setAlarm(Context context, int seconds, int type) {
		// Multiplying by a long avoids int overflow for large counts; 864000 seconds gives
		// 864000000 ms.
		long interval = seconds * 1000L;
		boolean wallClock = type == AlarmManager.RTC || type == AlarmManager.RTC_WAKEUP;
		// RTC types count from the wall clock and the others from boot, so the first trigger must
		// use the matching clock.
		long now = wallClock ? System.currentTimeMillis() : SystemClock.elapsedRealtime();
		alarmManager(context).setRepeating(type, now + interval, interval, pendingIntent(context));
	}

	public void cancelAlarm(Context context) {
		alarmManager(context).cancel(pendingIntent(context));
	}

	private static AlarmManager alarmManager(Context context) {
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	private static PendingIntent pendingIntent(Context context) {
		Intent intent = new Intent(context, ScheduledService.class);
		return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
	}
}
