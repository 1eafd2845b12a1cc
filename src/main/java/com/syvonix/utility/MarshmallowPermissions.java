/*
 * Check and request helpers for fine location and for writing external storage. A caller checks
 * first and requests only when the check is false. The outcome comes back to the activity's
 * onRequestPermissionsResult with the same request code.
 */
package com.syvonix.utility;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/** Checks and requests the run-time permissions that the screens need. */
public class MarshmallowPermissions {

    public static boolean checkPermissionLocation(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The request code is returned unchanged to the activity's permission callback, so each caller
     * should pick a value it can tell apart there.
     */
    public static void requestPermissionLocation(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, requestCode);
    }

    public static boolean checkPermissionWriteExternalStorage(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissionWriteExternalStorage(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
    }
}
