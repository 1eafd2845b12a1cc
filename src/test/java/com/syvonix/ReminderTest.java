/*
 * Drives the reminder screen of MainActivity through its own views under Robolectric. After each
 * action it checks three places: the rows of the list, the rows ReminderDatabase reads back, and
 * the alarms the shadow AlarmManager holds. Reminders are added, edited and deleted through the
 * same form, pickers, row icon and title popup a user touches. Alarms are fired, or their
 * PendingIntent sent by hand, to check the notification side. Each step is followed by idling the
 * main looper, so posted work and fragment changes finish before the asserts read anything.
 */
package com.syvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.syvonix.activity.MainActivity;
import com.syvonix.database.ReminderDatabase;
import com.syvonix.fragment.QuranFragment;
import com.syvonix.model.Reminder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    private MainActivity main;
    private ShadowAlarmManager alarms;

    @Before
    public void openReminders() {
        // setup() takes the activity through create, start and resume, so its views and menu exist
        // before the fragment is swapped in.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.switchContentWithStack(new QuranFragment());
        // The fragment change is only committed when the main looper runs. The list and form views
        // the tests look up exist only after this line.
        ShadowLooper.idleMainLooper();
        // The shadow is kept so every test can read the alarms the app set through the
        // AlarmManager system service.
        alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void twoAddedRemindersAreListedStoredAndScheduled() {
        addReminder("Fajr", 2030, Calendar.JANUARY, 2, 5, 10, false);
        addReminder("Read Quran", 2030, Calendar.MARCH, 4, 20, 30, true);

        // Rows keep the order in which reminders were added, so the second reminder sits at
        // position 1.
        assertEquals(2, list().getAdapter().getItemCount());
        assertEquals("Read Quran", rowTitle(1).getText().toString());
        List<Reminder> saved = new ReminderDatabase(main).getAllReminders();
        assertEquals("Fajr", saved.get(0).mTitle);
        // Dates are stored day first with a one-based month: Calendar.MARCH is 2, so 4 March 2030
        // gives 04/03/2030. Times are stored in 24-hour form.
        assertEquals("04/03/2030", saved.get(1).mDate);
        assertEquals("20:30", saved.get(1).mTime);
        assertTrue(saved.get(1).mRepeat);
        assertEquals(2, alarms.getScheduledAlarms().size());
        // The first alarm belongs to the first reminder and fires at its picked local time to the
        // minute, with zero seconds and milliseconds, as at() builds it.
        assertEquals(at(2030, Calendar.JANUARY, 2, 5, 10), alarms.getScheduledAlarms().get(0).getTriggerAtMs());
    }

    @Test
    public void emptyTitleShowsAlertAndSavesNothing() throws Exception {
        // The form is opened through the shadow's menu click here, unlike addReminder, which taps
        // the action bar view.
        assertTrue(shadowOf(main).clickMenuItem(R.id.add_reminder));
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.btn_save_reminder).performClick();

        // The alert may come from posted work, so awaitAlert idles the looper for up to ten
        // seconds until an AlertDialog is showing.
        assertEquals(main.getString(R.string.msg_empty_reminder_title), TestSupport.awaitAlert());
        assertTrue(new ReminderDatabase(main).getAllReminders().isEmpty());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void editFromTitleMenuChangesTitleAndAlarm() {
        addReminder("Fajr", 2030, Calendar.JANUARY, 2, 5, 10, false);
        // Java evaluates popup(0) before the argument. The title is therefore tapped and its menu
        // shown before getLatestPopupMenu is read for the Edit item.
        popup(0).getOnMenuItemClickListener().onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.Edit_Reminder));
        ShadowLooper.idleMainLooper();

        EditText title = main.findViewById(R.id.edt_reminder_title);
        // The edit form opens filled with the saved reminder.
        assertEquals("Fajr", title.getText().toString());
        title.setText("Dhuhr");
        pickTime(12, 45);
        main.findViewById(R.id.btn_save_reminder).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("Dhuhr", rowTitle(0).getText().toString());
        List<Reminder> saved = new ReminderDatabase(main).getAllReminders();
        // Editing updates the reminder in place rather than adding one: one row is saved and one
        // alarm is held, on the kept date of 2 January at the new 12:45.
        assertEquals(1, saved.size());
        assertEquals("Dhuhr", saved.get(0).mTitle);
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(at(2030, Calendar.JANUARY, 2, 12, 45), alarms.getScheduledAlarms().get(0).getTriggerAtMs());
    }

    @Test
    public void deleteIconAndMenuDeleteRemoveReminderAndAlarm() {
        addReminder("Fajr", 2030, Calendar.JANUARY, 2, 5, 10, false);
        addReminder("Isha", 2030, Calendar.JANUARY, 2, 21, 0, false);

        // The delete icon of the first row removes Fajr. Isha moves up to position 0 in both the
        // list and the database, and its alarm is the only one left.
        list().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_reminder_delete).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals("Isha", rowTitle(0).getText().toString());
        assertEquals("Isha", new ReminderDatabase(main).getAllReminders().get(0).mTitle);
        assertEquals(1, alarms.getScheduledAlarms().size());

        // The Delete item of the title popup then removes the last reminder, leaving the list, the
        // database and the alarms all empty.
        popup(0).getOnMenuItemClickListener().onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.Delete));
        ShadowLooper.idleMainLooper();
        assertEquals(0, list().getAdapter().getItemCount());
        assertTrue(new ReminderDatabase(main).getAllReminders().isEmpty());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void alarmPostsNotificationAndSchedulesTomorrowWhenRepeating() {
        addReminder("Read Quran", 2030, Calendar.MARCH, 4, 20, 30, true);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // fireAlarm sends the alarm's PendingIntent, and the work it posts only runs once the
        // looper is idled.
        alarms.fireAlarm(alarm);
        ShadowLooper.idleMainLooper();

        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Read Quran", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        // The notification must be posted on the first channel registered with the manager.
        assertEquals(posted.get(0).getChannelId(), shadowOf(manager).getNotificationChannels().get(0).getId());
        // For a repeating reminder the next alarm falls on the day after the firing, counted from
        // the clock when the test runs rather than from 4 March 2030. Run on 10 May, it expects 11
        // May at 20:30.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(at(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH), 20, 30),
                alarms.getNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void alarmOfDeletedReminderPostsNothing() throws Exception {
        addReminder("Fajr", 2030, Calendar.JANUARY, 2, 5, 10, false);
        // The PendingIntent is taken before the delete, because deleting removes the alarm from
        // the shadow, as the previous test shows.
        PendingIntent operation = alarms.getNextScheduledAlarm().operation;
        list().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_reminder_delete).performClick();
        // Sending it by hand plays an alarm that fires after its reminder is gone, and the test
        // expects no notification to be posted.
        operation.send();
        ShadowLooper.idleMainLooper();

        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    /** Fills and saves the form opened from the add icon on the action bar, the pickers driven through their dialogs. */
    private void addReminder(String title, int year, int month, int day, int hour, int minute, boolean repeat) {
        main.findViewById(R.id.add_reminder).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) main.findViewById(R.id.edt_reminder_title)).setText(title);
        main.findViewById(R.id.tv_reminder_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so the Calendar constants pass straight through.
        // The positive button then hands the date to the form.
        date.updateDate(year, month, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        pickTime(hour, minute);
        ((CheckBox) main.findViewById(R.id.cb_reminder_repeat)).setChecked(repeat);
        main.findViewById(R.id.btn_save_reminder).performClick();
        ShadowLooper.idleMainLooper();
        // After a successful save the form is closed and its button gone. Later lookups therefore
        // find the list again.
        assertNull(main.findViewById(R.id.btn_save_reminder));
    }

    /**
     * Shared by adding and editing: tap the time field, set the picker, press OK, and let the
     * looper apply the result.
     */
    private void pickTime(int hour, int minute) {
        main.findViewById(R.id.tv_reminder_time).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private RecyclerView list() {
        return main.findViewById(R.id.recycler_view_home_list);
    }

    private TextView rowTitle(int position) {
        // Only rows laid out on screen have a view holder. A position outside them gives null, and
        // the call on it throws.
        return list().findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.recycle_title);
    }

    /** Taps the row's title and returns the popup menu it shows. */
    private ShadowPopupMenu popup(int position) {
        rowTitle(position).performClick();
        return shadowOf(ShadowPopupMenu.getLatestPopupMenu());
    }

    /**
     * Builds the expected trigger in the default time zone. clear() zeroes seconds, milliseconds
     * and every field not set afterwards, so the value matches an alarm set to the minute. The
     * month is zero-based, so Calendar.JANUARY is 0.
     */
    private static long at(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day, hour, minute);
        return calendar.getTimeInMillis();
    }
}
