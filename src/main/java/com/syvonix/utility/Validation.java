/*
 * Input checks: email format against Android's address pattern, and network reachability through
 * CommonMethods.
 */
package com.syvonix.utility;

import android.content.Context;
import android.util.Patterns;

public class Validation {

    public static boolean checkEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean checkNetworkConnectivity(Context context) {
        return CommonMethods.isInternetConnected(context);
    }
}
