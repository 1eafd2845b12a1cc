/*
 * Stores the user's details and login flag as key-value entries in one private SharedPreferences
 * file named by the app_name string resource. Every getter and setter opens that file through
 * getInstance, so they share state. Each setter writes one key and saves it with commit(). Each
 * getter returns an empty string or false when its key has never been written.
 */
package com.syvonix.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvonix.R;

public class PreferenceConfiguration {



	public static final String COMPANY_NAME = "COMPANY_NAME";

	public static final String USERNAME = "USERNAME";
	public static final String PASSWORD = "PASSWORD";


	public static final String USER_EMAIL = "user_email";
	public static final String USER_MOBILE = "user_mobile";
	public static final String USER_TYPE = "user_type";

	public static final String IS_USER_LOGGED_IN = "IS_USER_LOGGED_IN";
	public static final String REMEMBER_PASSWORD = "REMEMBER_PASSWORD";

	private static String LOGIN_ID = "LOGIN_ID";

	public static final String USER_ID = "USER_ID";

	public static final String DEVICE_ID = "DeviceId";

	/**
	 * The file name is looked up from resources on each call, so all helpers here read the same
	 * store; changing app_name leaves earlier values in a file no longer read.
	 */
	public static SharedPreferences getInstance(Context c) {

		return c.getSharedPreferences(c.getResources().getString(R.string.app_name), Context.MODE_PRIVATE);

	}


	/**
	 * The key argument is not read; this returns the same IS_USER_LOGGED_IN flag as the
	 * one-argument overload, false until set.
	 */
	public static boolean isUserLoggedIn(Context c, String key) {

		return getInstance(c).getBoolean(IS_USER_LOGGED_IN, false);

	}


	public static String getLoginId(Context c) {

		return getInstance(c).getString(LOGIN_ID, "");

	}

	public static void setLoginId(Context c, String loginId) {

		// commit() writes to disk on the calling thread before returning.
		getInstance(c).edit().putString(LOGIN_ID, loginId).commit();

	}



	public static String getUsername(Context c) {

		return getInstance(c).getString(USERNAME, "");

	}

	public static void setUsername(Context c, String username) {

		getInstance(c).edit().putString(USERNAME, username).commit();

	}


	public static String getUserEmail(Context c) {

		return getInstance(c).getString(USER_EMAIL, "");

	}

	public static void setUserEmail(Context c, String UserEmail) {

		getInstance(c).edit().putString(USER_EMAIL, UserEmail).commit();

	}


	public static String getUserMobile(Context c) {

		return getInstance(c).getString(USER_MOBILE, "");

	}

	public static void setUserMobile(Context c, String userMobile) {

		getInstance(c).edit().putString(USER_MOBILE, userMobile).commit();

	}

  public static String getUserType(Context c) {

		return getInstance(c).getString(USER_TYPE, "");

	}

	public static void setUserType(Context c, String UserType) {

		getInstance(c).edit().putString(USER_TYPE, UserType).commit();

	}


	public static boolean isUserLoggedIn(Context c) {
		return getInstance(c).getBoolean(IS_USER_LOGGED_IN, false);
	}

	public static void setUserLoggedIn(Context c, boolean status) {
		getInstance(c).edit().putBoolean(IS_USER_LOGGED_IN, status).commit();
	}


	/**
	 * Shares the IS_USER_LOGGED_IN entry with isUserLoggedIn, so setUserSignIn(c, false) also
	 * makes isUserLoggedIn return false.
	 */
	public static boolean isUserSignIn(Context c) {
		return getInstance(c).getBoolean(IS_USER_LOGGED_IN, false);
	}

	public static void setUserSignIn(Context c, boolean status) {
		getInstance(c).edit().putBoolean(IS_USER_LOGGED_IN, status).commit();
	}








}
