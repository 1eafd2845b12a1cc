/*
 * Checks the Hijri month calendar. It covers opening from the home tile at today's month, stepping
 * between months, tapping a day to show its Gregorian date, and month lengths and first weekdays
 * across year ends. The helpers read the calendar view's children as a grid of 42 day cells and
 * find a day by its text. main and calendar are set at the start of each test and read by every
 * helper.
 */
package com.syvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvonix.activity.MainActivity;
import com.syvonix.calendar.CalendarDay;
import com.syvonix.calendar.MaterialHijriCalendarView;
import com.syvonix.fragment.CalenderFragment;
import com.syvonix.utility.CommonMethods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    private MainActivity main;
    private MaterialHijriCalendarView calendar;

    /** The day cells, Sunday first, six weeks under the arrow row and the weekday headings. */
    private TextView cell(int index) {
        // Index 9, for example, is child 2 + 9 / 7 = 3 and column 9 % 7 = 2, which is Tuesday.
        return (TextView) ((ViewGroup) calendar.getChildAt(2 + index / 7)).getChildAt(index % 7);
    }

    private int cellOf(String day) {
        // Returns the first of the 42 cells whose text equals day, or -1.
        for (int i = 0; i < 42; i++) {
            if (cell(i).getText().toString().equals(day)) {
                return i;
            }
        }
        return -1;
    }

    private String title() {
        return ((TextView) main.findViewById(R.id.tv_month_title)).getText().toString();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
    }

    /** Asserts the month's title, the column of its first day (0 is Sunday) and its length. */
    private void assertMonth(String title, int firstColumn, int length) {
        assertEquals(title, title());
        assertEquals(firstColumn, cellOf("1"));
        // For Safar 1446 at column 2 with 29 days, day 29 must be in cell 30 and cell 31 must be
        // empty.
        assertEquals(firstColumn + length - 1, cellOf(String.valueOf(length)));
        assertEquals("", cell(firstColumn + length).getText().toString());
    }

    @Test
    public void calendarTileShowsCurrentHijriMonthMovesAndShowsTappedDay() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // "1446 AH\n12 Safar": the Hijri date the home screen shows for today
        String[] home = ((TextView) main.findViewById(R.id.tv_safar)).getText().toString().split("\n");
        // Splits the home text into year, day and month name. The month's index in iMonthNames is
        // used below to build the expected titles.
        String year = home[0].split(" ")[0];
        String day = home[1].substring(0, home[1].indexOf(' '));
        int month = Arrays.asList(CommonMethods.iMonthNames).indexOf(home[1].substring(day.length() + 1));
        RecyclerView tiles = main.findViewById(R.id.recycler_view_home_list);
        // Tile 7 is scrolled into view first so its view holder exists to click.
        tiles.scrollToPosition(7);
        ShadowLooper.idleMainLooper();
        tiles.findViewHolderForAdapterPosition(7).itemView.performClick();
        ShadowLooper.idleMainLooper();
        calendar = main.findViewById(R.id.calendar_view);

        String current = CommonMethods.iMonthNames[month] + " " + year;
        assertEquals(current, title());
        int today = cellOf(day);
        // Today's column is its weekday counted from Sunday; for example, Wednesday gives 4 - 1 =
        // 3.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY, today % 7);
        int accent = ContextCompat.getColor(main, R.color.colorAccent);
        // Today has the accent background and another day has none, using day 2 when today is day
        // 1.
        assertEquals(accent, ((ColorDrawable) cell(today).getBackground()).getColor());
        assertNull(cell(cellOf(day.equals("1") ? "2" : "1")).getBackground());

        click(R.id.calendar_next);
        // Stepping past month 11, the last name, wraps to month 0 of the next year.
        int nextYear = Integer.parseInt(year) + (month == 11 ? 1 : 0);
        assertEquals(CommonMethods.iMonthNames[(month + 1) % 12] + " " + nextYear, title());
        click(R.id.calendar_previous);
        assertEquals(current, title());

        cell(cellOf(day)).performClick();
        // Tapping today's cell shows today's Gregorian date in the default locale's long format.
        assertEquals(new SimpleDateFormat("EEEE, dd MMMM yyyy").format(new Date()),
                ((TextView) main.findViewById(R.id.tv_gregorian_date)).getText().toString());
    }

    @Test
    public void monthsFollowTheTabularCalendarAcrossTheYearEnd() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opens the calendar fragment directly instead of through home.
        main.switchContentWithStack(new CalenderFragment());
        ShadowLooper.idleMainLooper();
        calendar = main.findViewById(R.id.calendar_view);

        // 1445 is a leap year: its Dhul Hijja runs from Friday 7 June 2024 for 30 days
        calendar.setCurrentDate(CalendarDay.from(new GregorianCalendar(2024, Calendar.JUNE, 16)));
        // Column 5 is Friday. Muharram then starts at (5 + 30) % 7 = 0, Sunday, and Safar at (0 +
        // 30) % 7 = 2, Tuesday.
        assertMonth("Dhul Hijja 1445", 5, 30);
        click(R.id.calendar_next);
        assertMonth("Muharram 1446", 0, 30);
        click(R.id.calendar_next);
        assertMonth("Safar 1446", 2, 29);
        // Day 1 of Safar 1446 must map back to 6 August 2024.
        cell(cellOf("1")).performClick();
        assertEquals("Tuesday, 06 August 2024",
                ((TextView) main.findViewById(R.id.tv_gregorian_date)).getText().toString());

        // 1446 is a common year: 29 days of Dhul Hijja from Wednesday 28 May 2025
        calendar.setCurrentDate(CalendarDay.from(new GregorianCalendar(2025, Calendar.JUNE, 25)));
        // Column 3 is Wednesday. The 30-day month before starts at (3 - 30) mod 7 = 1, Monday.
        assertMonth("Dhul Hijja 1446", 3, 29);
        click(R.id.calendar_previous);
        assertMonth("Dhul Qa'ada 1446", 1, 30);
    }
}
