/*
 * onViewCreated adds a decorator that marks today, registers this fragment as both listeners of
 * the calendar and then shows today's month. Registering first means the month title is filled on
 * the first display. onMonthChanged titles each month from CommonMethods.iMonthNames, and
 * onDateSelected shows the Gregorian date of the day tapped.
 */
package com.syvonix.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvonix.R;
import com.syvonix.activity.MainActivity;
import com.syvonix.calendar.CalendarDay;
import com.syvonix.calendar.DayViewDecorator;
import com.syvonix.calendar.DayViewFacade;
import com.syvonix.calendar.MaterialHijriCalendarView;
import com.syvonix.calendar.OnDateSelectedListener;
import com.syvonix.calendar.OnMonthChangedListener;
import com.syvonix.utility.CommonMethods;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Hijri calendar: the current month with today marked, arrows to other months, and the Gregorian
 * date of the day tapped.
 */
public class CalenderFragment extends BaseFragment implements OnDateSelectedListener, OnMonthChangedListener {

    private TextView monthTitleTV, gregorianDateTV;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_calender, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) getActivity()).setActionBarConfiguration(true, true, getString(R.string.txt_calender));
        monthTitleTV = view.findViewById(R.id.tv_month_title);
        gregorianDateTV = view.findViewById(R.id.tv_gregorian_date);
        MaterialHijriCalendarView calendarView = view.findViewById(R.id.calendar_view);
        // Worked out once; if the screen stays open past midnight the mark stays on the old day.
        final CalendarDay today = CalendarDay.from(Calendar.getInstance());
        // Resolved once and reused for every cell that is decorated.
        final int todayColor = ContextCompat.getColor(getActivity(), R.color.colorAccent);
        calendarView.addDecorator(new DayViewDecorator() {
            @Override
            public boolean shouldDecorate(CalendarDay day) {
                // CalendarDay.equals ignores the time of day, so any day cell of today's Hijri
                // date matches.
                return today.equals(day);
            }

            @Override
            public void decorate(DayViewFacade view) {
                // A new drawable for each cell, so cells do not share one drawable.
                view.setBackgroundDrawable(new ColorDrawable(todayColor));
            }
        });
        calendarView.setOnDateChangedListener(this);
        calendarView.setOnMonthChangedListener(this);
        // Called after the listeners are set, so onMonthChanged fills the title at once.
        calendarView.setCurrentDate(today);
    }

    @Override
    public void onMonthChanged(MaterialHijriCalendarView widget, CalendarDay date) {
        // The month is zero-based, so it indexes iMonthNames directly.
        monthTitleTV.setText(CommonMethods.iMonthNames[date.getMonth()] + " " + date.getYear());
    }

    @Override
    public void onDateSelected(@NonNull MaterialHijriCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        // Uses the default locale, with the full weekday and month names, e.g. "Friday, 05 April
        // 2024".
        gregorianDateTV.setText(new SimpleDateFormat("EEEE, dd MMMM yyyy").format(date.getDate()));
    }
}
