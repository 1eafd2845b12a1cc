package com.syvonix.calendar;

/** Interface definition for a callback to be invoked when a different month is viewed */
public interface OnMonthChangedListener {
    /**
     * Called when the viewing month is changed.
     *
     * @param widget the calendar view where the month changed
     * @param date a day representing the month now displayed
     */
    void onMonthChanged(MaterialHijriCalendarView widget, CalendarDay date);
}
