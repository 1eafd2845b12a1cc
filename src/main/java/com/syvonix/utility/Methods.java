/*
 * Sets a slide animation for an activity switch; it must be called right after starting or
 * finishing an activity.
 */
package com.syvonix.utility;

import android.app.Activity;

public class Methods {

    /** The entering screen slides in. */
    public static void overridePendingTransitionEnter(Activity activity) {
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
}
