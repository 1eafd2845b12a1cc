/*
 * The reminder form runs in this order: onAttach keeps the context, onViewCreated opens the
 * database and binds the views, and showDateTime writes mCalendar into the date and time labels.
 * The pickers change mCalendar and refresh the labels. Saving copies the title, the label texts
 * and the checkbox into mReminder, stores it through save(), sets its alarm and pops the form.
 * EditReminderFragment reuses this flow by replacing mReminder and mCalendar and overriding save,
 * which is why those members are protected.
 */
package com.syvonix.fragment;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.syvonix.R;
import com.syvonix.activity.MainActivity;
import com.syvonix.database.ReminderDatabase;
import com.syvonix.dialog.AlertDialogManager;
import com.syvonix.model.Reminder;
import com.syvonix.receiver.AlarmReceiver;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The reminder form: a title, a date and a time from picker dialogs, and whether it repeats daily.
 * Saving stores the reminder, schedules its alarm and returns to the list.
 */
public class AddNewReminderFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set in onAttach, before onViewCreated uses it for the database, the dialogs and the alarm.
     */
    protected Context context;
    private View convertView;
    protected EditText mTitleText;
    private TextView mDateText;
    private TextView mTimeText;
    protected CheckBox mRepeatCheck;

    /**
     * Opened in onViewCreated; the subclass reads from it there as well.
     */
    protected ReminderDatabase rb;
    /**
     * Filled in on save. The edit screen swaps in a stored reminder so that its id is kept.
     */
    protected Reminder mReminder = new Reminder();
    /** The date and time the user has picked; now until then. */
    protected Calendar mCalendar = Calendar.getInstance();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        convertView = inflater.inflate(R.layout.fragment_add_reminder, container, false);
        return convertView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) getActivity()).setActionBarConfiguration(true, true, getString(R.string.txt_add_reminder));
        rb = new ReminderDatabase(context);
        mTitleText = convertView.findViewById(R.id.edt_reminder_title);
        mDateText = convertView.findViewById(R.id.tv_reminder_date);
        mTimeText = convertView.findViewById(R.id.tv_reminder_time);
        mRepeatCheck = convertView.findViewById(R.id.cb_reminder_repeat);
        mDateText.setOnClickListener(this);
        mTimeText.setOnClickListener(this);
        convertView.findViewById(R.id.btn_save_reminder).setOnClickListener(this);
        // A new form starts at the current date and time.
        showDateTime();
    }

    protected void showDateTime() {
        // Both patterns use Locale.US, and the label text is what gets saved, so stored dates and
        // times are written the same way on any device locale.
        mDateText.setText(new SimpleDateFormat(Reminder.DATE_FORMAT, Locale.US).format(mCalendar.getTime()));
        mTimeText.setText(new SimpleDateFormat(Reminder.TIME_FORMAT, Locale.US).format(mCalendar.getTime()));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_reminder_date:
                new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker picker, int year, int month, int day) {
                        // Only the date changes; the picked hour and minute stay. The month is
                        // zero-based, as the picker gives it.
                        mCalendar.set(year, month, day);
                        showDateTime();
                    }
                }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.tv_reminder_time:
                new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker picker, int hour, int minute) {
                        // Only the hour and minute change; the date stays.
                        mCalendar.set(Calendar.HOUR_OF_DAY, hour);
                        mCalendar.set(Calendar.MINUTE, minute);
                        showDateTime();
                    }
                }, mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE), true).show();
                break;
            case R.id.btn_save_reminder:
                saveReminder();
                break;
        }
    }

    private void saveReminder() {
        String title = mTitleText.getText().toString().trim();
        // A title of only spaces trims to empty; the alert is shown and nothing is saved.
        if (title.isEmpty()) {
            AlertDialogManager.showAlertDialog(context, getString(R.string.txt_alert_C),
                    getString(R.string.msg_empty_reminder_title));
            return;
        }
        mReminder.mTitle = title;
        // The date and time are saved as the formatted label text, not as mCalendar.
        mReminder.mDate = mDateText.getText().toString();
        mReminder.mTime = mTimeText.getText().toString();
        mReminder.mRepeat = mRepeatCheck.isChecked();
        // Saving first gives a new reminder its id before the alarm is set with it.
        save(mReminder);
        new AlarmReceiver().setAlarm(context, mReminder);
        // Pops the form so back lands on the screen that opened it.
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /** Stores the filled reminder; a new one gets its id here. */
    protected void save(Reminder reminder) {
        // addReminder returns -1 cast to int when the insert fails.
        reminder.mID = rb.addReminder(reminder);
    }
}
