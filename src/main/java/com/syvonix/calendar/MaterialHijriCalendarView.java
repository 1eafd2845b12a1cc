/*
 * Builds all its rows in the constructor: a header with previous and next arrows around a spacer,
 * a row of weekday headings, and six weeks of seven day cells. setCurrentDate loads one Hijri
 * month into days and calls showDays, which writes day numbers into the cells shifted by
 * firstColumn, applies the decorators and then the selection colour. Clicks on the arrows step one
 * Gregorian day outside the month and load the month reached. Clicks on a day record it as
 * selected and notify the listener. setCurrentDate must run before any arrow click, because moving
 * reads the first entry of days.
 */
package com.syvonix.calendar;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvonix.R;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * One Hijri month as a grid of days under weekday headings (Sunday first), with arrows to the
 * previous and next month. The days come from stepping through Gregorian days with utility.Hijri,
 * so the tabular month lengths and weekdays follow.
 */
public class MaterialHijriCalendarView extends LinearLayout implements View.OnClickListener {

    /**
     * The 42 day cells in reading order. Cell i shows days[i - firstColumn].
     */
    private final List<TextView> cells = new ArrayList<>();
    /**
     * The shown month's days in order; entry 0 is day 1.
     */
    private final List<CalendarDay> days = new ArrayList<>();
    private final List<DayViewDecorator> decorators = new ArrayList<>();
    private OnDateSelectedListener dateSelectedListener;
    private OnMonthChangedListener monthChangedListener;
    /**
     * Kept across month changes and highlighted only while its month is shown.
     */
    private CalendarDay selected;
    /** Column of the month's first day, 0 for Sunday. */
    private int firstColumn;

    public MaterialHijriCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = addRow();
        header.addView(cell(R.id.calendar_previous, "\u2039"));
        // A weight of 5 for the spacer and 1 for each arrow keeps the arrows at the two ends.
        header.addView(new View(context), new LayoutParams(0, 0, 5));
        header.addView(cell(R.id.calendar_next, "\u203A"));
        LinearLayout headings = addRow();
        // The array is indexed by the Calendar weekday constants 1 to 7, so the loop uses those
        // bounds.
        String[] weekdays = new DateFormatSymbols().getShortWeekdays();
        for (int i = Calendar.SUNDAY; i <= Calendar.SATURDAY; i++) {
            headings.addView(cell(NO_ID, weekdays[i]));
        }
        // Six rows are needed because a 30-day month starting in column 6 fills cells up to index
        // 35, one past five rows.
        for (int week = 0; week < 6; week++) {
            LinearLayout row = addRow();
            for (int i = 0; i < 7; i++) {
                TextView cell = cell(NO_ID, "");
                cells.add(cell);
                row.addView(cell);
            }
        }
    }

    private LinearLayout addRow() {
        LinearLayout row = new LinearLayout(getContext());
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private TextView cell(int id, String text) {
        TextView cell = new TextView(getContext());
        cell.setId(id);
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(0, 24, 0, 24);
        cell.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // Headings, blanks and arrows get this listener too; onClick tells them apart.
        cell.setOnClickListener(this);
        return cell;
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        dateSelectedListener = listener;
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        monthChangedListener = listener;
    }

    public void addDecorator(DayViewDecorator decorator) {
        decorators.add(decorator);
    }

    /** Shows the month of the day. */
    public void setCurrentDate(CalendarDay day) {
        Calendar gregorian = Calendar.getInstance();
        gregorian.setTime(day.getDate());
        // Steps back to day 1 of the Hijri month, e.g. for day 10 it adds -9 days.
        gregorian.add(Calendar.DAY_OF_MONTH, 1 - day.getDay());
        // SUNDAY is 1, so Sunday gives column 0 and Saturday gives column 6.
        firstColumn = gregorian.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        days.clear();
        CalendarDay next = CalendarDay.from(gregorian);
        // Collects consecutive days until the Hijri month changes, so days ends with the month's
        // last day.
        while (next.getMonth() == day.getMonth()) {
            days.add(next);
            gregorian.add(Calendar.DAY_OF_MONTH, 1);
            next = CalendarDay.from(gregorian);
        }
        showDays();
        if (monthChangedListener != null) {
            // The listener gets day 1 of the month, not the day passed in.
            monthChangedListener.onMonthChanged(this, days.get(0));
        }
    }

    private void showDays() {
        for (int i = 0; i < cells.size(); i++) {
            TextView cell = cells.get(i);
            // With firstColumn 3, cells 0 to 2 stay blank and cell 3 shows day 1.
            int index = i - firstColumn;
            CalendarDay day = index >= 0 && index < days.size() ? days.get(index) : null;
            cell.setText(day == null ? "" : String.valueOf(day.getDay()));
            // Clears the last month's decoration before decorators run again.
            cell.setBackground(null);
            if (day == null) {
                continue;
            }
            for (DayViewDecorator decorator : decorators) {
                if (decorator.shouldDecorate(day)) {
                    decorator.decorate(new DayViewFacade(cell));
                }
            }
            // Set after the decorators, so the selection colour wins over today's mark.
            if (day.equals(selected)) {
                cell.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.holo_green_dark));
            }
        }
    }

    /** Moves by a number of Gregorian days from the month's first day, to the month it reaches. */
    private void moveFromFirstDay(int offset) {
        Calendar gregorian = Calendar.getInstance();
        gregorian.setTime(days.get(0).getDate());
        // An offset of -1 lands on the previous month's last day, and days.size() lands on the day
        // after this month's last day, i.e. day 1 of the next month.
        gregorian.add(Calendar.DAY_OF_MONTH, offset);
        setCurrentDate(CalendarDay.from(gregorian));
    }

    @Override
    public void onClick(View view) {
        // indexOf gives -1 for views outside cells, such as headings and arrows, so index is
        // negative for them. The arrows are matched by id first.
        int index = cells.indexOf(view) - firstColumn;
        if (view.getId() == R.id.calendar_previous) {
            moveFromFirstDay(-1);
        } else if (view.getId() == R.id.calendar_next) {
            moveFromFirstDay(days.size());
        } else if (index >= 0 && index < days.size()) {
            selected = days.get(index);
            showDays();
            if (dateSelectedListener != null) {
                dateSelectedListener.onDateSelected(this, selected, true);
            }
        }
    }
}
