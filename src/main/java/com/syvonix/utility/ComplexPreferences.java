/*
 * Stores objects as Gson JSON strings under keys of one SharedPreferences file. Writes and clear
 * go into one editor that stays pending until commit().
 */
package com.syvonix.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/** Keeps objects as Gson JSON in a SharedPreferences file. */
public class ComplexPreferences {

    private static final Gson GSON = new Gson();
    private final SharedPreferences.Editor editor;
    private final SharedPreferences preferences;

    private ComplexPreferences(Context context, String name, int mode) {
        preferences = context.getSharedPreferences(name, mode);
        // One editor serves the instance's whole life, so putObject and clear take effect only
        // when commit is called.
        editor = preferences.edit();
    }

    public static ComplexPreferences getComplexPreferences(Context context, String name, int mode) {
        return new ComplexPreferences(context, name, mode);
    }

    public void putObject(String key, Object object) {
        editor.putString(key, GSON.toJson(object));
    }

    public <T> T getObject(String key, Class<T> type, T defaultValue) {
        String json = preferences.getString(key, null);
        // A missing key returns defaultValue; otherwise Gson rebuilds the stored JSON as the given
        // type.
        return json == null ? defaultValue : GSON.fromJson(json, type);
    }

    public ComplexPreferences clear() {
        editor.clear();
        return this;
    }

    public void commit() {
        editor.commit();
    }
}
