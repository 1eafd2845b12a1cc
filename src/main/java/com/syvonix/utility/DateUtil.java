/*
 * Converts date and time strings between SimpleDateFormat patterns, shifts values between the
 * device time zone and UTC, builds Unix-second bounds for a day, and compares dates. The FORMAT_
 * fields hold pattern strings that callers pass into these methods. Each method creates its own
 * SimpleDateFormat per call, so no formatter instance is shared between threads. Failures are not
 * thrown: conversions return an empty string, parseDate returns null, the comparisons return -1
 * and getSleepTimestampToDate returns a zero-filled placeholder. Methods with "Server" in the name
 * read device-zone input and write UTC, while changeDateFormat(String, String) does the reverse
 * for yyyy-MM-dd input.
 */
package com.syvonix.utility;

import android.annotation.SuppressLint;
import android.content.Context;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Every field is public and non-final, so any caller can reassign a pattern for the whole app.
 */
public class DateUtil {
    public static String TAG = "DateUtil";


    /* format */
    public static String FORMAT_DD_MM_YYYY = "dd-MM-yyyy";
    /**
     * "aaa" renders the same AM/PM marker as a single "a" in SimpleDateFormat.
     */
    public static String FORMAT_MM_DD_YYYY_hh_mm_ss_aa = "MM/dd/yyyy hh:mm:ss aaa";
    public static String FORMAT_DD_MM_YYYY_FRONT_SLASH = "dd/MM/yyyy";
    public static String FORMAT_YYYY_MM_DD = "yyyy-MM-dd";
    public static String FORMAT_SUNDAY_AUGUST_20 = "EEEE, MMMM d";
    public static String FORMAT_SUNDAY_AUGUST_20_2016 = "EEEE, MMMM d, yyyy";
    public static String FORMAT_AUGUST_20_2016 = "MMMM d, yyyy";
    public static String FORMAT_HH_mm = "HH:mm";
    public static String FORMAT_hh_mm_a = "hh:mm a";
    public static String FORMAT_h_mm_a = "h:mm a";
    public static String FORMAT_HH_mm_ss = "HH:mm:ss";
    public static String FORMAT_yyyy_MM_dd_HH_mm_ss = "yyyy-MM-dd HH:mm:ss";
    public static String FORMAT_yyyy_MM_dd_HH_mm = "yyyy-MM-dd HH:mm";
    public static String FORMAT_yyyy_MM_dd_hh_mm_aa = "yyyy-MM-dd hh:mm aaa";
    public static String FORMAT_MMM_DD_YYYY = "MMM dd yyyy";
    public static String FORMAT_MONDAY_1_JAN_2016 = "EEEE d MMM yyyy";
    public static String FORMAT_dd_MM_yy_HH_mm_aa = "dd/MM/yy, hh:mm aaa";
    public static String FORMAT_1_MONDAY_yyyy = "dd-MMM-yyyy";

    @SuppressLint("SimpleDateFormat")
    public static String getSleepTimestampToDate(long stime, Context context) {
        // Returned unchanged when formatting throws, so callers can test for this exact string.
        String date = "0000-00-00 00:00:00";

        try {
            Timestamp tStamp = new Timestamp(stime);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The epoch millis are printed as UTC wall-clock time, independent of the device zone.
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            date = sdf.format(tStamp);
        } catch (Exception e) {
        }
        return date;
    }


    public static long correctTimestamp(long timestampInMessage) {
        long correctedTimeStamp = timestampInMessage;

        // Values with fewer than 13 digits are scaled up to millisecond size: a 10-digit seconds
        // value gets difference 3 and multiplier 1000.
        if (String.valueOf(timestampInMessage).length() < 13) {
            int difference = 13 - String.valueOf(timestampInMessage).length();

            String differenceValue = "1";
            for (int i = 0; i < difference; i++) {
                differenceValue = differenceValue + "0";
            }

            // The current millis modulo the multiplier fills the added low digits; with multiplier
            // 1000, 1500000000 becomes 1500000000000 plus the current millisecond within the
            // second (0 to 999). Negative inputs count the minus sign as a digit.
            correctedTimeStamp = (timestampInMessage * Long.parseLong(differenceValue)) + (System.currentTimeMillis() % (Long.parseLong(differenceValue)));
        }

        return correctedTimeStamp;
    }

    public static String changeLocalDateFormat(String receivedDate, String lastDateFormatPatten, String nextDateFormatPatten) {
        // Both parser and formatter use the device default zone, so only the text layout changes
        // and the instant is not shifted.
        SimpleDateFormat format = new SimpleDateFormat(lastDateFormatPatten);
        String formatedDate = "";
        try {
            Date date = format.parse(receivedDate);
            SimpleDateFormat postFormater = new SimpleDateFormat(nextDateFormatPatten);
            formatedDate = postFormater.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formatedDate;
    }

    public static Date parseDate(String receivedDate, String lastDateFormatPatten) {
        SimpleDateFormat format = new SimpleDateFormat(lastDateFormatPatten);
        Date date = null;
        try {
            // Returns null when the text does not match the pattern, so callers must null-check.
            date = format.parse(receivedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String changeLocalDateFormat(Date receivedDateObj, String nextDateFormatPatten) {
        String formatedDate = "";
        try {
            SimpleDateFormat postFormater = new SimpleDateFormat(nextDateFormatPatten);
            formatedDate = postFormater.format(receivedDateObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatedDate;
    }

    public static String changeLocalTimeFormat(String receivedDate, String lastDateFormatPatten, String nextDateFormatPatten) {
        SimpleDateFormat currentSDFormat = new SimpleDateFormat(lastDateFormatPatten);
        String formatedTime = "";
        try {
            Date time = currentSDFormat.parse(receivedDate);
            SimpleDateFormat requiredSDFormat = new SimpleDateFormat(nextDateFormatPatten);
            formatedTime = requiredSDFormat.format(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formatedTime;
    }

    /**
     * server date = yyyy-MM-dd (UTC), formatted in the device time zone
     */
    public static String changeDateFormat(String receivedDate, String nextDateFormatPatten) {
        String formatedDate;
        SimpleDateFormat postFormater;
        // Input is read as midnight UTC and printed in the device zone, so in a zone five hours
        // behind UTC the shown date is the previous day at 19:00.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = format.parse(receivedDate);
            postFormater = new SimpleDateFormat(nextDateFormatPatten);
            TimeZone timezone = TimeZone.getDefault();
            postFormater.setTimeZone(timezone);
            formatedDate = postFormater.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            // A parse failure gives an empty string, the same result as the other converters here.
            formatedDate = "";
        }
        return formatedDate;
    }

    public static String changeDateFormat(String receivedDate, String lastDateFormatPatten, String nextDateFormatPatten) {
        // Neither formatter sets a zone, so both use the device default and the instant is not
        // shifted.
        SimpleDateFormat format = new SimpleDateFormat(lastDateFormatPatten);
        String formatedDate = "";
        try {
            Date date = format.parse(receivedDate);
            SimpleDateFormat postFormater = new SimpleDateFormat(nextDateFormatPatten);

            formatedDate = postFormater.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formatedDate;
    }

    public static String changeDateFormat(Date receivedDateObj, String nextDateFormatPatten) {
        String formatedDate = "";
        try {
            // Setting TimeZone.getDefault() explicitly matches what SimpleDateFormat already uses,
            // so the output is in device local time.
            SimpleDateFormat postFormater = new SimpleDateFormat(nextDateFormatPatten);
            TimeZone timezone = TimeZone.getDefault();
            postFormater.setTimeZone(timezone);
            formatedDate = postFormater.format(receivedDateObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatedDate;
    }

    /**
     * Converts receivedDate from the device time zone to UTC.<br>
     *
     * @param requiredFormat=the required date format <br>
     * @param lastDateFormatPatten=the current date format pattern <br>
     */
    public static String changeDateFormatToServer(String receivedDate, String lastDateFormatPatten, String
            requiredFormat) {
        SimpleDateFormat format = new SimpleDateFormat(lastDateFormatPatten);
        String formatedDate = "";
        try {
            TimeZone timezone = TimeZone.getDefault();
            // The text is read as device-local time and written as UTC: in a zone two hours ahead
            // of UTC, 10:00 local becomes 08:00.
            format.setTimeZone(timezone);
            Date date = format.parse(receivedDate);
            SimpleDateFormat postFormater = new SimpleDateFormat(requiredFormat);
            postFormater.setTimeZone(TimeZone.getTimeZone("UTC"));
            formatedDate = postFormater.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formatedDate;
    }

    /**
     * Converts receivedTime from the device time zone to UTC.<br>
     * @param lastTimeFormatPatten         = the current time format.<br>
     */
    public static String changeTimeFormatToServer(String receivedTime, String lastTimeFormatPatten, String
            requiredFormat) {
        SimpleDateFormat currentSDFormat = new SimpleDateFormat(lastTimeFormatPatten);
        TimeZone timezone = TimeZone.getDefault();
        // For time-only patterns the parsed date falls on the epoch base day, so the UTC shift
        // uses that day's offset for the device zone.
        currentSDFormat.setTimeZone(timezone);
        String formatedTime = "";
        try {
            Date time = currentSDFormat.parse(receivedTime);
            SimpleDateFormat requiredSDFormat = new SimpleDateFormat(requiredFormat);
            requiredSDFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            formatedTime = requiredSDFormat.format(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formatedTime;
    }

    public static String getCurrentStartDateToUnix(String start_date) {
        SimpleDateFormat sdf_start_date = new SimpleDateFormat("yyyy-MM-dd");
        TimeZone timezone = TimeZone.getDefault();
        sdf_start_date.setTimeZone(timezone);

        // An empty argument means today in the device zone; a null argument throws from length().
        if (start_date.length() == 0) {
            Calendar calender = Calendar.getInstance();
            start_date = sdf_start_date.format(calender.getTime());
        }
        // Appending midnight gives the first second of the day; the result is epoch seconds as a
        // string, or "" if the combined text fails to parse.
        start_date = start_date + " 00:00:00";

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(timezone);
        String dateTimeUnix = "";
        try {
            Date date1 = sdf.parse(start_date);
            long timeInMilliseconds = date1.getTime();
            dateTimeUnix = timeInMilliseconds / 1000 + "";
        } catch (ParseException e) {
        }

        return dateTimeUnix;
    }

    public static String getCurrentEndDateToUnix(String end_date) {
        SimpleDateFormat sdf_end_date = new SimpleDateFormat("yyyy-MM-dd");
        TimeZone timezone = TimeZone.getDefault();
        sdf_end_date.setTimeZone(timezone);
        if (end_date.length() == 0) {
            Calendar calender = Calendar.getInstance();
            end_date = sdf_end_date.format(calender.getTime());
        }
        // Uses 23:59:59 so the returned seconds are the last whole second of the day, pairing with
        // getCurrentStartDateToUnix to bound one full local day.
        end_date = end_date + " 23:59:59";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(timezone);
        String dateTimeUnix = "";
        try {
            Date date2 = sdf.parse(end_date);
            long timeInMilliseconds = date2.getTime();
            dateTimeUnix = timeInMilliseconds / 1000 + "";
        } catch (ParseException e) {
        }

        return dateTimeUnix;
    }

    /**
     * @param context     = is context object
     * @param requiredFormat = the required date format for string
     * @return date of SimpleDateFormat
     */
    public static String getCurrentDateTime(Context context, String requiredFormat) {
        String currentDate = "";
        try {
            Date curDate = Calendar.getInstance().getTime();
            // An invalid pattern throws IllegalArgumentException, which is logged, and the empty
            // string is returned.
            SimpleDateFormat objSDF = new SimpleDateFormat(requiredFormat);
            currentDate =  objSDF.format(curDate);
        } catch (Exception ex) {
            Logger.e(TAG, ex.toString());
        }

        return currentDate;
    }

    public static Date getCurrentDateTime(Context context) {
        Date curDate = null;
        try {
            Calendar calendar = Calendar.getInstance();

            curDate = calendar.getTime();
        } catch (Exception ex) {
            Logger.e(TAG, ex.toString());
        }

        return curDate;
    }


    public static String getNextDateBySpecifiedNoOfDay(int noOfDay, String requiredFormat) {
        String strNextDate = "";
        try {
            Date date = new Date();
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // Calendar.add rolls months and years over as needed, and a negative noOfDay moves
            // backwards.
            cal.add(Calendar.DATE, noOfDay);
            date = cal.getTime();
            SimpleDateFormat objSDF = new SimpleDateFormat(requiredFormat);
            strNextDate = objSDF.format(date);
        } catch (Exception ex) {
            Logger.e(TAG, ex.toString());
        }

        return strNextDate;
    }

    public static int compareDate(String strStartDate, Date EndDate, String format) {
        try {

            // Locale.ENGLISH lets English month and day names parse on devices set to other
            // languages.
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
            Date StartDate = sdf.parse(strStartDate);
            // Returns 2 when the parsed date is later, 0 when earlier and 1 when equal; -1 comes
            // from a parse failure.
            if (StartDate.compareTo(EndDate) > 0) {
                return 2;
            } else if (StartDate.compareTo(EndDate) < 0) {
                return 0;
            } else if (StartDate.compareTo(EndDate) == 0) {
                return 1;
            }
            return -1;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * strStartDate is less then EndDate = 0
     * strStartDate is equal EndDate = 1
     * strStartDate is greater then EndDate = 2
     */
    public static int compareDate(String strStartDate, String strEndDate, String format) {
        try {

            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
            Date StartDate = sdf.parse(strStartDate);
            // A second formatter parses the end date, so both strings must match the same pattern
            // or the call returns -1.
            Date EndDate = new SimpleDateFormat(format, Locale.ENGLISH).parse(strEndDate);

            if (StartDate.compareTo(EndDate) > 0) {
                return 2;
            } else if (StartDate.compareTo(EndDate) < 0) {
                return 0;
            } else if (StartDate.compareTo(EndDate) == 0) {
                return 1;
            }
            return -1;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * if startDate greater endDate->return 2;
     * if startDate less endDate->return 0;
     * if startDate equals endDate->return 1;
     */
    public static int compareDate(Date startDate, Date endDate) {
        try {

            // Only Exception is caught, so a null date gives -1 instead of throwing.
            if (startDate.compareTo(endDate) > 0) {
                return 2;
            } else if (startDate.compareTo(endDate) < 0) {
                return 0;
            } else if (startDate.compareTo(endDate) == 0) {
                return 1;
            }
            return -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }


}
