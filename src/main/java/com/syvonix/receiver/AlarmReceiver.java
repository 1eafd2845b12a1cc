package com.syvonix.receiver;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.syvonix.R;
import com.syvonix.database.ReminderDatabase;
import com.syvonix.model.Reminder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Schedules each reminder's alarm and, when it goes off, shows the reminder as a notification. */
public class AlarmReceiver extends BroadcastReceiver {

    private static final String EXTRA_REMINDER_ID = "reminder_id";
    private static final String CHANNEL_ID = "reminders";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A reminder deleted since its alarm was set is no longer found, and shows nothing.
        Reminder reminder = new ReminderDatabase(context).getReminder(intent.getIntExtra(EXTRA_REMINDER_ID, -1));
        if (reminder == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.txt_reminder), NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify(reminder.mID, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.reminder)
                .setContentTitle(reminder.mTitle)
                .setAutoCancel(true)
                .build());
        if (reminder.mRepeat) {
            // Same time tomorrow.
            Calendar next = getCalendar(reminder);
            Calendar today = Calendar.getInstance();
            next.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
            next.add(Calendar.DAY_OF_MONTH, 1);
            setAlarm(context, next, reminder.mID);
        }
    }

    /** Schedules the reminder at its date and time; a reminder's earlier alarm is replaced. */
    public void setAlarm(Context context, Reminder reminder) {
        setAlarm(context, getCalendar(reminder), reminder.mID);
    }

    public void cancelAlarm(Context context, int reminderId) {
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent(context, reminderId));
    }

    /** The reminder's date and time; now when they cannot be read. */
    public static Calendar getCalendar(Reminder reminder) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat(Reminder.DATE_FORMAT + " " + Reminder.TIME_FORMAT, Locale.US)
                    .parse(reminder.mDate + " " + reminder.mTime));
        } catch (ParseException ignored) {
        }
        return calendar;
    }

    private void setAlarm(Context context, Calendar calendar, int reminderId) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent operation = pendingIntent(context, reminderId);
        // Exact alarms need the user's leave from Android 12 on; without it the alarm may come a little late.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), operation);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), operation);
        }
    }

    private PendingIntent pendingIntent(Context context, int reminderId) {
        Intent intent = new Intent(context, AlarmReceiver.class).putExtra(EXTRA_REMINDER_ID, reminderId);
        return PendingIntent.getBroadcast(context, reminderId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
