/*
 * Holds one prayer entry: an index, a name, a date-time kept as text, and a flag that marks it as
 * the next prayer. Implementing Serializable lets an instance travel in a Bundle or an Intent
 * extra, and the empty constructor leaves every field at its default.
 */
package com.syvonix.model;

import java.io.Serializable;

/**
 * Model Class for the prayer List
 */
public class PrayerModel implements Serializable {

    private int index;
    private String prayerName;
    /**
     * Plain text with no format enforced here, so readers must parse it the way its producer wrote
     * it.
     */
    private String dateTime;
    private boolean isThisNextPrayer;


    public PrayerModel() {
    }

    public PrayerModel(int index, String prayerName, String dateTime, boolean isThisNextPrayer) {
        this.index = index;
        this.prayerName = prayerName;
        this.dateTime = dateTime;
        this.isThisNextPrayer = isThisNextPrayer;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getPrayerName() {
        return prayerName;
    }

    public void setPrayerName(String prayerName) {
        this.prayerName = prayerName;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public boolean isThisNextPrayer() {
        return isThisNextPrayer;
    }

    public void setThisNextPrayer(boolean thisNextPrayer) {
        isThisNextPrayer = thisNextPrayer;
    }
}
