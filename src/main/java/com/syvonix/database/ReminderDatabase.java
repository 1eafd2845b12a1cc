/*
 * SQLite helper for one table of reminders. values() maps a Reminder to a row and query() maps
 * rows back. query() sorts by id, so getAllReminders returns reminders in the order they were
 * added. EditReminderFragment picks from that list by position. deleteReminder also cancels the
 * reminder's alarm through AlarmReceiver.
 */
package com.syvonix.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syvonix.model.Reminder;
import com.syvonix.receiver.AlarmReceiver;

import java.util.ArrayList;
import java.util.List;

/** The saved reminders, oldest first. Ids are never reused, so an old alarm finds no new reminder. */
public class ReminderDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "reminders.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_REMINDERS = "reminders";
    private static final String KEY_ID = "id";
    private static final String KEY_TITLE = "title";
    private static final String KEY_DATE = "date";
    private static final String KEY_TIME = "time";
    private static final String KEY_REPEAT = "repeat";

    private final Context context;

    public ReminderDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // repeat is stored as an INTEGER 0 or 1 because SQLite has no boolean column.
        db.execSQL("CREATE TABLE " + TABLE_REMINDERS + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_TITLE + " TEXT, " + KEY_DATE + " TEXT, " + KEY_TIME + " TEXT, " + KEY_REPEAT + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops every saved reminder and starts with an empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_REMINDERS);
        onCreate(db);
    }

    /** Saves a new reminder and returns its id. */
    public int addReminder(Reminder reminder) {
        // insert returns the new row id as a long, or -1 on failure; the cast keeps the low 32
        // bits.
        return (int) getWritableDatabase().insert(TABLE_REMINDERS, null, values(reminder));
    }

    /** The reminder with this id, or null when there is none. */
    public Reminder getReminder(int id) {
        // The id is bound as a selection argument, and at most one row can match the primary key.
        List<Reminder> found = query(KEY_ID + " = ?", new String[]{String.valueOf(id)});
        return found.isEmpty() ? null : found.get(0);
    }

    public List<Reminder> getAllReminders() {
        return query(null, null);
    }

    public void updateReminder(Reminder reminder) {
        // Matches on reminder.mID; if no row has that id, nothing is written and no row is added.
        getWritableDatabase().update(TABLE_REMINDERS, values(reminder), KEY_ID + " = ?",
                new String[]{String.valueOf(reminder.mID)});
    }

    /** Deletes the reminder and cancels its alarm. */
    public void deleteReminder(Reminder reminder) {
        getWritableDatabase().delete(TABLE_REMINDERS, KEY_ID + " = ?", new String[]{String.valueOf(reminder.mID)});
        // The alarm is cancelled by the same id the row had.
        new AlarmReceiver().cancelAlarm(context, reminder.mID);
    }

    private ContentValues values(Reminder reminder) {
        ContentValues values = new ContentValues();
        values.put(KEY_TITLE, reminder.mTitle);
        values.put(KEY_DATE, reminder.mDate);
        values.put(KEY_TIME, reminder.mTime);
        // query() reads this back as true only for 1.
        values.put(KEY_REPEAT, reminder.mRepeat ? 1 : 0);
        return values;
    }

    private List<Reminder> query(String selection, String[] selectionArgs) {
        List<Reminder> reminders = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE_REMINDERS,
                new String[]{KEY_ID, KEY_TITLE, KEY_DATE, KEY_TIME, KEY_REPEAT},
                selection, selectionArgs, null, null, KEY_ID);
        try {
            while (cursor.moveToNext()) {
                Reminder reminder = new Reminder();
                reminder.mID = cursor.getInt(0);
                reminder.mTitle = cursor.getString(1);
                reminder.mDate = cursor.getString(2);
                reminder.mTime = cursor.getString(3);
                reminder.mRepeat = cursor.getInt(4) == 1;
                reminders.add(reminder);
            }
        } finally {
            cursor.close();
        }
        return reminders;
    }
}
