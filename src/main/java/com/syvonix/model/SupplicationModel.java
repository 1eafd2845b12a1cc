package com.syvonix.model;

/**
 * Holds the title of one supplication.
 */
public class SupplicationModel {
    private String title;

    public SupplicationModel(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
