/*
 * Holds one reminder as four strings: name, days, time and repeat. The constructor sets all four
 * and the setters can change them. Days, time and repeat are stored as text with no parsing or
 * checks, so their format is whatever the caller supplies. There is no empty constructor, so every
 * instance starts with all four values passed in, which may be null.
 */
package com.syvonix.model;

public class ReminderModel {
    private String reminder_name;
    private String reminder_days;
    private String reminder_time;
    private String reminder_repeat;
    public ReminderModel(String reminder_name,String reminder_days,String reminder_time,String reminder_repeat){
        this.reminder_name=reminder_name;
        this.reminder_days=reminder_days;
        this.reminder_time=reminder_time;
        this.reminder_repeat=reminder_repeat;
    }

    public String getReminder_name() {
        return reminder_name;
    }

    public void setReminder_name(String reminder_name) {
        this.reminder_name = reminder_name;
    }

    public String getReminder_days() {
        return reminder_days;
    }

    public void setReminder_days(String reminder_days) {
        this.reminder_days = reminder_days;
    }

    public String getReminder_time() {
        return reminder_time;
    }

    public void setReminder_time(String reminder_time) {
        this.reminder_time = reminder_time;
    }

    public String getReminder_repeat() {
        return reminder_repeat;
    }

    public void setReminder_repeat(String reminder_repeat) {
        this.reminder_repeat = reminder_repeat;
    }
}
