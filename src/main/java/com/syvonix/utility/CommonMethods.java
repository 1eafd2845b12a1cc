/*
 * Static helpers shared across the app for session lookup, connectivity checks, keyboard control,
 * asset reading, hashing, bitmap saving and on-screen date and time text. Most methods are
 * independent and stateless, taking a Context, Activity or view from the caller. The date helpers
 * write straight into the TextViews passed in, and the Hijri line is built from
 * Hijri.kuwaiticalendar output and the month-name table. The only shared mutable state is
 * differenceList, which the private timer in timeDifference appends to once a second from a
 * background thread.
 */
package com.syvonix.utility;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.syvonix.R;
import com.syvonix.model.LoginData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class CommonMethods {

	/**
	 * Static and never cleared here; each timeDifference timer appends one entry per second, so
	 * the list grows for as long as a timer runs.
	 */
	public static ArrayList<String> differenceList = new ArrayList<>();

	/** Hijri month names, indexed by the zero-based month of Hijri.kuwaiticalendar. */
	public static final String[] iMonthNames = new String[]{"Muharram", "Safar",
			"Rabi'ul Awwal", "Rabi'ul Akhir", "Jumadal Ula",
			"Jumadal Akhira", "Rajab", "Sha'ban", "Ramadan", "Shawwal",
			"Dhul Qa'ada", "Dhul Hijja"};

	public static LoginData getUser(Context context) {
		SessionManager sessionManager = SessionManager.getInstance(context);
		return sessionManager.getUser();
	}

	public static String getTag(Object object) {
		String tag = "";
		try {
			// A null argument throws here and is swallowed, so the method returns an empty tag
			// instead of failing.
			tag = object.getClass().getName();
		} catch (Exception e) {
		}
		return tag;
	}

	public static boolean isInternetConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// A null active network means no connection; connecting counts as connected.
		boolean isConnected = activeNetwork != null
				&& activeNetwork.isConnectedOrConnecting();

		return isConnected;
	}

	public static String readJSONFromAsset(Context context, String fileName) {
		String json = null;
		try {
			InputStream is = context.getAssets().open(fileName);

			// The buffer is sized from available(), and a single read() fills it before decoding
			// as UTF-8.
			int size = is.available();

			byte[] buffer = new byte[size];

			is.read(buffer);
			is.close();
			json = new String(buffer, "UTF-8");
		} catch (IOException ex) {
			ex.printStackTrace();
			// Any open or read failure yields null, so callers must check for null before parsing
			// JSON.
			return null;
		}
		return json;
	}

	public static void hideKeyboard(Activity context, View view) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void showKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * Lowercases the string and capitalizes its first letter.
	 */
	public static String firstLetterCapString(String string) {
		String output = "";

		// Null or empty input returns the empty string; a one-character input gives an empty s2,
		// so "a" becomes "A".
		if (string != null && string.length() > 0) {
			string = string.toLowerCase();
			String s1 = string.substring(0, 1);
			String s2 = string.substring(1, string.length());

			output = s1.toUpperCase() + s2;
		}
		return output;
	}


	public static String md5(String s) {
		try {
			// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest
					.getInstance("MD5");
			// getBytes() uses the platform default charset, so non-ASCII input hashes according to
			// that charset.
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				String h = Integer.toHexString(0xFF & messageDigest[i]);
				// toHexString drops leading zeros, so a byte of 0x0a gives "a" and is padded to
				// "0a"; every byte then adds two characters and the 16-byte digest becomes 32 hex
				// characters.
				while (h.length() < 2)
					h = "0" + h;
				hexString.append(h);
			}
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Reached only when the MD5 algorithm is unavailable.
		return "";
	}

	public static int getScreenOrientation(Activity activity) {
		int rotation = activity.getResources().getConfiguration().orientation;
		// Returns 1 for portrait, 2 for landscape and 0 for any other configuration value.
		int orientation = 0;
		if (rotation == Configuration.ORIENTATION_PORTRAIT) {
			orientation = 1;
		}
		if (rotation == Configuration.ORIENTATION_LANDSCAPE) {
			orientation = 2;
		}
		return orientation;
	}

	public static String getString(Context context, int strResourceId) {
		return context.getResources().getString(strResourceId);
	}

	public static void toast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void currentTime(Context context, TextView tvTime,
								   TextView tvAmPm) {
		// "h:mm" has no leading zero on the hour (9:05, not 09:05), and AM/PM goes to its own
		// view.
		DateFormat formatterTime = new SimpleDateFormat("h:mm");
		DateFormat formatterAmPm = new SimpleDateFormat("aa");
		Date systemDate = Calendar.getInstance().getTime();
		String myDate = formatterTime.format(systemDate);
		String ampm = formatterAmPm.format(systemDate);
		tvTime.setText("" + myDate.toUpperCase());
		tvAmPm.setText("" + ampm.toUpperCase());
	}

	public static String Time(Context context) {

		// Unlike currentTime, this pattern pads the hour and includes AM/PM in one string, for
		// example "09:05 PM".
		DateFormat formatterTime = new SimpleDateFormat("hh:mm a");

		Date systemDate = Calendar.getInstance().getTime();
		String myDate = formatterTime.format(systemDate);

		return myDate;
	}

	public static void currentDate(Context context, TextView tvDate) {
		Format formatterYear = new SimpleDateFormat("yyyy");
		// The year sits on the first line and the weekday, day and month name on the second.
		Format formatterRestDate = new SimpleDateFormat("EEEE, dd MMMM");
		String year = formatterYear.format(new Date());
		String restDate = formatterRestDate.format(new Date());
		tvDate.setText(year + "\n" + restDate);
	}

	public static void islamicDateData(TextView tvTime) {
		Calendar calendar = Calendar.getInstance();

		int thisYear = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based and is passed on unchanged to writeIslamicDate.
		int thisMonth = calendar.get(Calendar.MONTH);
		int thisDay = calendar.get(Calendar.DAY_OF_MONTH);

		writeIslamicDate(thisYear, thisMonth, thisDay, tvTime);
	}

	public static String writeIslamicDate(int year, int month, int day, TextView tvTime) {
		double[] iDate = Hijri.kuwaiticalendar(true, year, month, day); // Get kuwaiti calendar date
		// Index 7 is printed as the AH year, index 5 as the day and index 6 selects the month
		// name, so index 6 must lie between 0 and 11.
		String outputIslamicDate = (int) iDate[7] + " AH" + "\n" + (int) iDate[5]
				+ " " + iMonthNames[(int) iDate[6]];
		tvTime.setText(outputIslamicDate);
		return outputIslamicDate;
	}

	public static void saveBitmap(Bitmap bitmap, File path)

	{
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(path);
			// Bitmaps with alpha are saved as PNG so transparency survives; others go to JPEG at
			// quality 25, a setting the lossless PNG encoder ignores.
			if (bitmap.hasAlpha()) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 25, fos);

			} else {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 25, fos);

			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The stream is closed in finally even after a compress failure, and any close error
			// is swallowed.
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (Throwable ignore) {
			}
		}

	}

	public static String getTimelineTime(Date event_date, Date cur_date, String dateval) {
		// A negative difference, meaning an event after cur_date, falls through every branch and
		// returns an empty string.
		long diff = cur_date.getTime() - event_date.getTime();

		long seconds = diff / 1000;
		long minutes = seconds / 60;
		long hours = minutes / 60;
		long days = hours / 24;

		String time = "";

		// Units are truncated, not rounded: a 25-hour gap gives days = 1 and "Yesterday", 50 hours
		// gives days = 2 and the caller's dateval, 90 minutes gives "1 hours ago", and under one
		// second gives "".
		if (days == 1)
			time += "Yesterday";
		else if (days > 1)
			time = dateval;
		else if (hours > 0) time += hours + " hours ago";
		else if (minutes > 0) time += minutes + " minutes ago";
		else if (seconds > 0) time += "Just now";

		return time;
	}

	public static void notificationCall(Context context, String result) {
	}

	private static int timeDifference(final Context context, final String differenceTime) {
		Timer updateTimer = new Timer();
		// configure the timer
		updateTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
					Date cur_date = Calendar.getInstance().getTime();
					String myDate = sdf.format(cur_date);
					// Formatting then re-parsing keeps only the time of day, so both dates share
					// the same base day and only their clock times differ.
					Date currentTime = sdf.parse(myDate);
					Date event_date = sdf.parse(differenceTime);

					long mills = currentTime.getTime() - event_date.getTime();

					// The absolute value makes the order irrelevant: 1:30 PM against 11:00 AM is
					// 9,000,000 ms, giving 2 hours and 30 minutes.
					long milliseconds = Math.abs(mills);
					long Hours = milliseconds / (60 * 60 * 1000);
					long Mins = milliseconds / (60 * 1000) % 60;

					String remainingTime = Hours + " " + context.getString(R.string.txt_Hours) + " " + Mins + " " +
							context.getString(R.string.txt_Minutes);
					differenceList.add(remainingTime);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 0, 1000);
		return 0;
	}


}
