package com.syvonix.database;

import android.content.Context;

import com.syvonix.model.Reminder;

import java.util.ArrayList;
import java.util.List;

// TODO skeleton, finished by the reminders issue
public class ReminderDatabase {
    public ReminderDatabase(Context context) {
    }

    public List<Reminder> getAllReminders() {
        return new ArrayList<>();
    }

    public void deleteReminder(Reminder reminder) {
    }
}
