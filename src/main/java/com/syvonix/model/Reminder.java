package com.syvonix.model;

// TODO skeleton, finished by the reminders issue
public class Reminder {
    public String mTitle;
}
