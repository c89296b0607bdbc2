/*
 * setAlarm registers a repeating RTC_WAKEUP alarm whose broadcast comes back to this same
 * receiver, and cancelAlarm builds an equal PendingIntent to remove it. On each delivery,
 * onReceive holds a partial wake lock while it logs and hands the work to DailyUpdateService.
 */
package com.sytetia.flushroom.pos.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.widget.Toast;

import com.sytetia.flushroom.pos.utils.Constants;
import com.sytetia.flushroom.pos.utils.LoggerClass;
import com.sytetia.flushroom.pos.utils.Utils;

import java.util.Date;

/**
 *
 * its alarm service that triggered every night at 04:00 AM and start the DailyUpdateService class
 *
 */

public class DailyAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
        // The partial wake lock keeps the CPU running but not the screen, and it covers only the
        // few calls up to and including startService.
        wl.acquire();
        Toast.makeText(context, "Alarm !!!!!!!!!!", Toast.LENGTH_LONG).show();
        LoggerClass.printLog("alarm received", "================");
        context.startService(new Intent(context, DailyUpdateService.class));
        wl.release();
    }

    public void setAlarm(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, DailyAlarmReceiver.class);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
        // The first trigger is the next day's 04:00, and the interval is 1000*60*60*24 =
        // 86,400,000 ms, which is one day.
        am.setRepeating(AlarmManager.RTC_WAKEUP, getAlarmTime(), 1000 * 60 * 60 * 24, pi);
    }

    public void cancelAlarm(Context context) {
        Intent intent = new Intent(context, DailyAlarmReceiver.class);
        // Request code 0 and an Intent for the same component match the PendingIntent made in
        // setAlarm, so AlarmManager.cancel finds that alarm.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }

    private long getAlarmTime() {
        // gives alarm time (tomorrow 4:00 am)
        Date calender = Utils.getDateObj(Utils.getDateString(Utils.dateIncrementer(Utils.getCurrentDate(), 1), Constants.defaultDateFormate) + " 04:00:00", Constants.dateTimeFormat);
        // The date moves forward a day before the time is fixed, so a call at 01:00 still gives
        // 04:00 of the next calendar day, 27 hours later.
        return calender.getTime();
    }

    private long forTestingAlarmTime() {
        return Utils.getCurrentDate().getTime();
    }
}
