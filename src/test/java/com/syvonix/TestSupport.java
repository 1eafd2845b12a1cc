package com.syvonix;

import static org.junit.Assert.fail;

import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** Waits on the app's background requests, and reads the alert they show. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds, for ten seconds at the most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }

    /** The message of the latest AlertDialog shown, or null when there is none. */
    public static String alertMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) {
            return null;
        }
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Waits until an AlertDialog is showing and returns its message. */
    public static String awaitAlert() throws InterruptedException {
        waitFor(() -> alertMessage() != null);
        return alertMessage();
    }
}
