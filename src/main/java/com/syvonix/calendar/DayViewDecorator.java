package com.syvonix.calendar;

/** Changes the appearance of specific days */
public interface DayViewDecorator {
    /** @return true if this decorator should be applied to the provided day */
    boolean shouldDecorate(CalendarDay day);
    /** Set a view that this decorator will apply to its affected dates. */
    void decorate(DayViewFacade view);
}
