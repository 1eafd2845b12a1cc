package com.syvonix.calendar;

// TODO skeleton, finished by the calendar issue
public class MaterialHijriCalendarView {
}
