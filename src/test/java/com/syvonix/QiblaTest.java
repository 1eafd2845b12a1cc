/*
 * Robolectric tests for the Qibla compass screen. They cover the bearing from a position to the
 * Kaaba, the bearing label, the needle's turn as the heading changes, and the alert shown when GPS
 * is off. The heading comes from a rotation-vector sensor or from an accelerometer and a
 * magnetic-field sensor. Each test adds its sensors to the shadow sensor manager before it opens
 * the screen, so they exist when the screen registers its listeners, and then feeds readings
 * through send. The needle angle is expected to be the bearing minus the heading: 119 facing north
 * and 29 facing east.
 */
package com.syvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.syvonix.activity.MainActivity;
import com.syvonix.fragment.QubilaFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class QiblaTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The shadow of the app's sensor manager, through which tests add sensors, send events and
     * check for listeners.
     */
    private final ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));

    /** Opens the Qibla screen in London (location set once home is up), or with location off. */
    private ActivityController<MainActivity> openQibla(boolean locationOn) {
        // The permission is granted in every case, and only the provider's enabled state depends
        // on locationOn.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, locationOn);
        Location london = new Location(LocationManager.GPS_PROVIDER);
        london.setLatitude(51.5074);
        london.setLongitude(-0.1278);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, london);
        controller.get().switchContentWithStack(new QubilaFragment());
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private Sensor addSensor(int type) {
        Sensor sensor = ShadowSensor.newInstance(type);
        sensors.addSensor(sensor);
        return sensor;
    }

    private void send(Sensor sensor, float... values) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build());
    }

    @Test
    public void bearingIsInitialGreatCircleBearingToKaaba() {
        // London gives about 119° and Jakarta about 295°, each within one degree.
        assertEquals(119.0, QubilaFragment.getQiblaBearing(51.5074, -0.1278), 1);
        assertEquals(295.0, QubilaFragment.getQiblaBearing(-6.2088, 106.8456), 1);
    }

    @Test
    public void showsBearingAndTurnsNeedleWithHeadingWhileResumed() {
        Sensor rotationVector = addSensor(Sensor.TYPE_ROTATION_VECTOR);
        ActivityController<MainActivity> controller = openQibla(true);
        MainActivity activity = controller.get();
        TextView degree = activity.findViewById(R.id.tv_qibla_degree);
        View needle = activity.findViewById(R.id.iv_needle);
        // The label text is also the failure message, so a failing run shows what was actually
        // displayed.
        assertTrue(degree.getText().toString(), degree.getText().toString().contains("119°"));

        // Lying flat, top towards north, then turned to face east (rotation of -90 degrees about z).
        send(rotationVector, 0, 0, 0, 1);
        // The identity quaternion (0, 0, 0, 1) means a heading of 0, so the needle shows the
        // bearing of 119 unchanged.
        assertEquals(119.0, needle.getRotation(), 1);
        send(rotationVector, 0, 0, (float) -Math.sin(Math.PI / 4), (float) Math.cos(Math.PI / 4));
        // Facing east is a heading of 90, so the needle turns to 119 − 90 = 29.
        assertEquals(29.0, needle.getRotation(), 1);

        QubilaFragment screen = (QubilaFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // The screen must listen to sensors while resumed and stop listening once the activity is
        // paused.
        assertTrue(sensors.hasListener(screen));
        controller.pause();
        assertFalse(sensors.hasListener(screen));
    }

    @Test
    public void fallsBackToAccelerometerAndMagneticField() {
        Sensor accelerometer = addSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetic = addSensor(Sensor.TYPE_MAGNETIC_FIELD);
        View needle = openQibla(true).get().findViewById(R.id.iv_needle);
        // Flat, facing east: gravity along z, north (the field's level part) along the device's -x.
        send(accelerometer, 0, 0, 9.81f);
        send(magnetic, -20, 0, -40);
        // The two sensors together must give the same east heading, and so the same needle angle
        // of 29, as the rotation-vector case.
        assertEquals(29.0, needle.getRotation(), 1);
    }

    @Test
    public void locationOffShowsSettingsAlert() {
        MainActivity activity = openQibla(false).get();
        // With GPS off, the screen's alert must carry the msg_gps_disabled text.
        assertEquals(activity.getString(R.string.msg_gps_disabled), TestSupport.alertMessage());
    }
}
