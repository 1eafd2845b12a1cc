/*
 * Keeps the logged-in user's LoginData as one object in a private ComplexPreferences file named
 * IRMS_PREFERENCE, reached through one lazily created SessionManager. saveUser and getUser use the
 * class's full name as the key, and deleteSession empties the whole file.
 */
package com.syvonix.utility;

import android.content.Context;

import com.syvonix.model.LoginData;

public class SessionManager {

    private final String PREFERENCE_NAME = "IRMS_PREFERENCE";
    private final Context mContext;
    private static SessionManager instance;
    private static final String TAG = SessionManager.class.getSimpleName();

    private SessionManager(Context context){
        mContext = context;
    }

    public void saveUser(LoginData user) {
        ComplexPreferences complexPreferences = getPreference();
        complexPreferences.putObject(LoginData.class.getName(), user);
        complexPreferences.commit();
    }

    private ComplexPreferences getPreference() {

        return ComplexPreferences.getComplexPreferences(mContext, PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public LoginData getUser() {

        ComplexPreferences complexPreferences = getPreference();

        // Passes null as the fallback for when no user is stored, such as after deleteSession.
        return complexPreferences.getObject(LoginData.class.getName(), LoginData.class, null);
    }


    public void deleteSession() {

        ComplexPreferences complexPreferences = getPreference();
        complexPreferences.clear().commit();
    }

    /**
     * Only the first call creates the instance; later calls ignore their context and keep the
     * first one.
     */
    public static SessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new SessionManager(context);
        }
        return instance;
    }


}
