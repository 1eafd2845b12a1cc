package com.syvonix.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;

/** Shows a message in an alert with a single OK button. */
public class AlertDialogManager {

    public static void showAlertDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
