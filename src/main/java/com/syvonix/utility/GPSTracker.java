/*
 * Holds the latest device location for the fragments. canGetLocation registers for updates and
 * seeds the location from the last known fix. onLocationChanged keeps it current, and the getters
 * read it. One instance is shared per activity; a geocoder lookup and a settings prompt are also
 * offered.
 */
package com.syvonix.utility;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.syvonix.R;

import java.util.List;
import java.util.Locale;

/** The device's location from the GPS or network provider, and its city from the geocoder. */
public class GPSTracker implements LocationListener {

    /**
     * Updates come at most once a minute and only after a move of 10 metres.
     */
    private static final long MIN_TIME_MS = 60 * 1000;
    private static final float MIN_DISTANCE_M = 10;
    private static GPSTracker instance;
    private final AppCompatActivity activity;
    private final LocationManager locationManager;
    private Location location;

    private GPSTracker(AppCompatActivity activity) {
        this.activity = activity;
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    public static GPSTracker getInstance(AppCompatActivity activity) {
        // Asking with a different activity replaces the shared tracker, and the location held by
        // the old one is dropped.
        if (instance == null || instance.activity != activity) {
            instance = new GPSTracker(activity);
        }
        return instance;
    }

    /** True once an enabled provider has given a location. */
    public boolean canGetLocation() {
        // GPS is tried first. The network provider is tried only when GPS is disabled or yielded
        // no location.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (!locationManager.isProviderEnabled(provider)) {
                continue;
            }
            try {
                // Registers this listener for later updates on every call, so onLocationChanged
                // can refresh the location after this method returns.
                locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this);
                Location lastKnown = locationManager.getLastKnownLocation(provider);
                if (lastKnown != null) {
                    location = lastKnown;
                }
            } catch (SecurityException e) {
                // A missing location permission raises SecurityException. It is logged, and the
                // provider counts only if a location was already held.
                Logger.e(CommonMethods.getTag(this), e.toString());
            }
            // The location may be left from an earlier call or update, so true can come even when
            // getLastKnownLocation returned null. With no enabled provider, the result is false
            // whatever is held.
            if (location != null) {
                return true;
            }
        }
        return false;
    }

    public double getLatitude() {
        // Returns 0 when no location is held, as does getLongitude.
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }

    /** The city (locality) at the point, or "" when the geocoder knows none. */
    public String getCompleteAddressString(double latitude, double longitude) {
        try {
            // Asks for at most one address. Any geocoder failure is caught and logged, and the
            // method then returns an empty string.
            List<Address> addresses = new Geocoder(activity, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getLocality() != null) {
                return addresses.get(0).getLocality();
            }
        } catch (Exception e) {
            Logger.e(CommonMethods.getTag(this), e.toString());
        }
        return "";
    }

    /** Asks to turn location on; the positive button opens the location settings. */
    public void showSettingsAlert() {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.txt_gps_settings)
                .setMessage(R.string.msg_gps_disabled)
                .setPositiveButton(R.string.txt_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
