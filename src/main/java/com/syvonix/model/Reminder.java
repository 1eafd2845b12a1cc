package com.syvonix.model;

/** A saved reminder: its date and time are kept as text in DATE_FORMAT and TIME_FORMAT. */
public class Reminder {
    public static final String DATE_FORMAT = "dd/MM/yyyy";
    public static final String TIME_FORMAT = "HH:mm";

    public int mID;
    public String mTitle;
    public String mDate;
    public String mTime;
    public boolean mRepeat;
}
