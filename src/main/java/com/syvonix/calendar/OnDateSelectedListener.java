package com.syvonix.calendar;

import android.support.annotation.NonNull;

/** Interface definition for a callback to be invoked when a day is selected. */
public interface OnDateSelectedListener {
    /**
     * Called when a day is selected.
     *
     * @param widget the calendar view where the day was selected
     * @param date the day that was selected
     * @param selected whether the date is now selected or not
     */
    void onDateSelected(@NonNull MaterialHijriCalendarView widget,
                        @NonNull CalendarDay date,
                        boolean selected);
}
