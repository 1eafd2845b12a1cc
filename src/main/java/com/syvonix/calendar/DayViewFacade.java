package com.syvonix.calendar;

import android.graphics.drawable.Drawable;
import android.view.View;

/** What a DayViewDecorator may change on the view of one day. */
public class DayViewFacade {

    private final View dayView;

    DayViewFacade(View dayView) {
        this.dayView = dayView;
    }

    public void setBackgroundDrawable(Drawable drawable) {
        dayView.setBackground(drawable);
    }
}
