/*
 * super.onViewCreated opens the database and binds the form with the current time; this fragment
 * then swaps in the stored reminder, its title, repeat flag and time. Saving then updates that row
 * in place.
 */
package com.syvonix.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.syvonix.R;
import com.syvonix.activity.MainActivity;
import com.syvonix.model.Reminder;
import com.syvonix.receiver.AlarmReceiver;

/**
 * The reminder form filled with the reminder at list position "mStringClickID"; saving updates it
 * and replaces its alarm.
 */
public class EditReminderFragment extends AddNewReminderFragment {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) getActivity()).setActionBarConfiguration(true, true, getString(R.string.txt_edit_reminder));
        // The argument is a position in the id-ordered list, not a reminder id.
        mReminder = rb.getAllReminders().get(getArguments().getInt("mStringClickID"));
        mTitleText.setText(mReminder.mTitle);
        mRepeatCheck.setChecked(mReminder.mRepeat);
        // Replaced so that the pickers and labels start from the reminder's stored date and time.
        mCalendar = AlarmReceiver.getCalendar(mReminder);
        showDateTime();
    }

    @Override
    protected void save(Reminder reminder) {
        // Updates the row with reminder.mID. The id stays the same, so the alarm set after saving
        // uses it again.
        rb.updateReminder(reminder);
    }
}
