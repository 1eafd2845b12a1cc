/*
 * Pairs a Hijri day, worked out from a Gregorian Calendar, with the Gregorian instant it came
 * from. Equality and hashing use only the Hijri year, month and day, so two instants on the same
 * Hijri day count as the same CalendarDay whatever their time of day.
 */
package com.syvonix.calendar;

import com.syvonix.utility.Hijri;

import java.util.Calendar;
import java.util.Date;

/** One day of the Hijri calendar with the Gregorian date it falls on. */
public final class CalendarDay {

    private final int year;
    private final int month;
    private final int day;
    private final Date date;

    private CalendarDay(int year, int month, int day, Date date) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.date = date;
    }

    /** The Hijri day of a Gregorian date, by utility.Hijri. */
    public static CalendarDay from(Calendar gregorian) {
        // The Gregorian fields are passed as Calendar holds them, so the month is zero-based.
        double[] hijri = Hijri.kuwaiticalendar(true, gregorian.get(Calendar.YEAR),
                gregorian.get(Calendar.MONTH), gregorian.get(Calendar.DAY_OF_MONTH));
        // Entries 7, 6 and 5 of the result are truncated to int and become year, month and day.
        // The Date keeps the time of day of the Calendar given.
        return new CalendarDay((int) hijri[7], (int) hijri[6], (int) hijri[5], gregorian.getTime());
    }

    public int getYear() {
        return year;
    }

    /** Zero-based, Muharram is 0. */
    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    /** The Gregorian date. */
    public Date getDate() {
        return date;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CalendarDay)) {
            return false;
        }
        CalendarDay other = (CalendarDay) o;
        // The Gregorian date is left out, so days made at different times of the same day are
        // equal.
        return year == other.year && month == other.month && day == other.day;
    }

    @Override
    public int hashCode() {
        // Matches equals because it uses the same three fields, e.g. year 1445, month 8, day 10
        // gives (1445*12+8)*31+10 = 537798.
        return (year * 12 + month) * 31 + day;
    }
}
