package com.syvonix.model;

// TODO skeleton, finished by the supplications issue
public class SupplicationModel {
    private String title;

    public String getTitle() {
        return title;
    }
}
