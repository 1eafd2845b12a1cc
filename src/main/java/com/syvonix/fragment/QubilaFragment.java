/*
 * Shows the bearing from the device to the Kaaba as text and turns a needle image toward it.
 * onViewCreated reads the location once through GPSTracker, stores the bearing and sets the
 * needle. onResume then registers this fragment as a sensor listener, and onSensorChanged re-aims
 * the needle on each reading. onViewCreated must run first, because both sensor methods use the
 * sensorManager it sets.
 */
package com.syvonix.fragment;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvonix.R;
import com.syvonix.activity.MainActivity;
import com.syvonix.utility.GPSTracker;

/**
 * Qibla: the bearing from the device's location to the Kaaba, and a needle turned to that bearing
 * less the device's heading, from the rotation vector sensor or else the accelerometer with the
 * magnetic field. The sensors are listened to only while the screen is resumed.
 */
public class QubilaFragment extends BaseFragment implements SensorEventListener {

    private static final double KAABA_LATITUDE = 21.4225;
    private static final double KAABA_LONGITUDE = 39.8262;

    private TextView qiblaDegreeTV;
    private ImageView needleIV;
    private SensorManager sensorManager;
    /**
     * Set only when a location was found. Otherwise it stays 0, and the sensors turn the needle as
     * though the bearing were 0.
     */
    private float qiblaBearing;
    private final float[] rotationMatrix = new float[9];
    private final float[] orientation = new float[3];
    /**
     * The last accelerometer and magnetic readings. Each stays null until its sensor first
     * reports, and both are filled only when onResume took the two-sensor path.
     */
    private float[] gravity;
    private float[] geomagnetic;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_qubila, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) getActivity()).setActionBarConfiguration(true, true, getString(R.string.txt_Qibla));
        qiblaDegreeTV = view.findViewById(R.id.tv_qibla_degree);
        needleIV = view.findViewById(R.id.iv_needle);
        loadBannerAd(view.findViewById(R.id.adView));
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);

        GPSTracker gpsTracker = GPSTracker.getInstance((AppCompatActivity) getActivity());
        if (gpsTracker.canGetLocation()) {
            qiblaBearing = (float) getQiblaBearing(gpsTracker.getLatitude(), gpsTracker.getLongitude());
            qiblaDegreeTV.setText(getString(R.string.txt_qibla_degree, qiblaBearing));
            needleIV.setRotation(qiblaBearing);
        } else {
            gpsTracker.showSettingsAlert();
        }
    }

    /** The initial great-circle bearing from the point to the Kaaba, in degrees from north, 0 to 360. */
    public static double getQiblaBearing(double latitude, double longitude) {
        double fromLat = Math.toRadians(latitude);
        double toLat = Math.toRadians(KAABA_LATITUDE);
        double deltaLng = Math.toRadians(KAABA_LONGITUDE - longitude);
        // These are the east (y) and north (x) parts of the initial bearing. For a point at
        // latitude 0 and longitude 39.8262, deltaLng is 0, so y is 0 and x is the sine of the
        // Kaaba's latitude, which is positive. atan2 then gives 0, due north.
        double y = Math.sin(deltaLng) * Math.cos(toLat);
        double x = Math.cos(fromLat) * Math.sin(toLat) - Math.sin(fromLat) * Math.cos(toLat) * Math.cos(deltaLng);
        // atan2 returns -180 to 180 degrees, so adding 360 before the modulo lifts negatives: -90
        // becomes 270, and 45 stays 45.
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The rotation vector is preferred. Only when it is absent are the accelerometer and
        // magnetic field sensors registered, each only if present. With none of them, the needle
        // stays where onViewCreated set it.
        Sensor rotationVector = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (rotationVector != null) {
            sensorManager.registerListener(this, rotationVector, SensorManager.SENSOR_DELAY_UI);
        } else {
            for (int type : new int[]{Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD}) {
                Sensor sensor = sensorManager.getDefaultSensor(type);
                if (sensor != null) {
                    sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
            SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
        } else {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                gravity = event.values.clone();
            } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                geomagnetic = event.values.clone();
            }
            // On the two-sensor path the needle moves only once both readings exist and
            // getRotationMatrix returns true; until then each event is dropped.
            if (gravity == null || geomagnetic == null
                    || !SensorManager.getRotationMatrix(rotationMatrix, null, gravity, geomagnetic)) {
                return;
            }
        }
        SensorManager.getOrientation(rotationMatrix, orientation);
        // orientation[0] is the azimuth in radians, -π to π, so the heading runs from -180 to 180
        // degrees.
        float heading = (float) Math.toDegrees(orientation[0]);
        // Turns the needle to the bearing relative to where the device points. For example, a
        // bearing of 270 with a heading of 300 gives (270 - 300 + 360) % 360 = 330. The added 360
        // keeps the result non-negative, since bearing less heading can fall to -180.
        needleIV.setRotation((qiblaBearing - heading + 360) % 360);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
