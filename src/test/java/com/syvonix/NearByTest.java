/*
 * Robolectric tests for the nearby-mosques screen. The screen lists places around the device's
 * location within a radius set by a seek bar, opens a map for a card or for the device's own
 * position, and asks for fine location permission when it lacks it. A stub server started once for
 * the class answers the place searches. openNearBy grants the permission if asked, builds the main
 * activity, gives the GPS provider a fix in central London and then shows the screen. awaitList
 * waits for a given number of results and lays the list out so that its rows can be read. The last
 * test calls DataParser directly on a reply written by hand.
 */
package com.syvonix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.syvonix.activity.MainActivity;
import com.syvonix.fragment.NearByFragment;
import com.syvonix.map.DataParser;
import com.syvonix.stub.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NearByTest {

    /** Central London: three mosques of the stub's data lie within 5 Km, a fourth within 10, none within 1. */
    private static final double LAT = 51.5074;
    private static final double LNG = -0.1278;

    @BeforeClass
    public static void startStub() throws Exception {
        // Runs once for the whole class, so every test here talks to the same stub.
        StubServer.start();
    }

    /** Opens the Nearby screen; the location is set once home is up, so that home sends no request. */
    private static ActivityController<MainActivity> openNearBy(boolean granted) {
        Context app = RuntimeEnvironment.getApplication();
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(LAT);
        here.setLongitude(LNG);
        // The provider is enabled and given a last known fix before the Nearby screen is shown.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        activity.switchContentWithStack(new NearByFragment());
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private static RecyclerView awaitList(MainActivity activity, int count) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.recycler_near_list);
        // The count must match exactly, so waiting for 3 does not stop at an earlier result of a
        // different size.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        // Measuring and laying out at a fixed 1080 × 1920 makes the RecyclerView create holders
        // for its visible positions; without it, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Reads the text of a view inside the holder at position; it throws if that position has not
     * been laid out.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** The map of the screen on show, once its fragment has placed a marker. */
    private static GoogleMap shownMap(MainActivity activity) throws InterruptedException {
        Fragment screen = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // A one-element array lets the lambda store the map, because a lambda can only capture
        // effectively final locals.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // Waits until the callback has delivered the map and the screen has placed at least one
        // marker on it.
        TestSupport.waitFor(() -> map[0] != null && !map[0].getMarkers().isEmpty());
        return map[0];
    }

    @Test
    public void asksForLocationPermissionWhenMissingAndListsOnceGranted() throws Exception {
        ActivityController<MainActivity> controller = openNearBy(false);
        // Opening the screen without permission must request fine location with request code 1.
        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Robolectric records the request but does not answer it, so the test grants the
        // permission and delivers the result itself, using the same code.
        controller.get().onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        awaitList(controller.get(), 3);
    }

    @Test
    public void listsMosquesWithinRadiusAndSearchesAgainOnSeek() throws Exception {
        MainActivity activity = openNearBy(true).get();
        TextView radius = activity.findViewById(R.id.tv_radius);
        RecyclerView list = awaitList(activity, 3);
        // The default radius is 5 Km, and Regent's Park Mosque comes first at 3.4 Km.
        assertEquals("5 Km", radius.getText().toString());
        assertEquals("Regent's Park Mosque", text(list, 0, R.id.tv_majid));
        assertEquals("3.4 Km", text(list, 0, R.id.tv_location));

        SeekBar seekBar = activity.findViewById(R.id.seekBar_prosees);
        // Progress 10 means a 10 Km radius and a new search, which returns a fourth mosque,
        // Finsbury Park, in the last row.
        seekBar.setProgress(10);
        list = awaitList(activity, 4);
        assertEquals("10 Km", radius.getText().toString());
        assertEquals("Finsbury Park Mosque", text(list, 3, R.id.tv_majid));

        // Progress 0 is shown as 1 Km, and that search finds nothing, so an alert with the
        // no-place message is expected.
        seekBar.setProgress(0);
        String none = activity.getString(R.string.txt_No_place_there);
        TestSupport.waitFor(() -> none.equals(TestSupport.alertMessage()));
        assertEquals("1 Km", radius.getText().toString());
    }

    @Test
    public void cardOpensMapWithMosqueMarker() throws Exception {
        MainActivity activity = openNearBy(true).get();
        RecyclerView list = awaitList(activity, 3);
        // The click goes to the card view inside the row, not to the row's own item view.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.main_layout_cardview).performClick();
        ShadowLooper.idleMainLooper();
        GoogleMap map = shownMap(activity);
        Marker marker = map.getMarkers().get(0);
        assertEquals("Brick Lane Mosque", marker.getTitle());
        // Both the marker and the camera target sit at the mosque's latitude, 51.5206.
        assertEquals(51.5206, marker.getPosition().latitude, 1e-9);
        assertEquals(51.5206, map.getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void findIconOpensMapAtDeviceLocation() throws Exception {
        MainActivity activity = openNearBy(true).get();
        activity.findViewById(R.id.iv_find_majed).performClick();
        ShadowLooper.idleMainLooper();
        GoogleMap map = shownMap(activity);
        // The marker and the camera centre are both at the faked device location.
        assertEquals(LAT, map.getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(LNG, map.getMarkers().get(0).getPosition().longitude, 1e-9);
        assertEquals(LNG, map.getCameraPosition().target.longitude, 1e-9);
    }

    @Test
    public void dataParserGivesNamePointAndDistanceOfEachResult() throws Exception {
        String reply = "{\"status\":\"OK\",\"results\":["
                + "{\"name\":\"A\",\"geometry\":{\"location\":{\"lat\":0.0,\"lng\":0.01}}},"
                + "{\"name\":\"B\",\"geometry\":{\"location\":{\"lat\":-0.1,\"lng\":0.0}}}]}";
        // Distances are taken from (0, 0). At about 111.2 km per degree, A at 0.01° longitude
        // gives 1.1 Km and B at 0.1° latitude gives 11.1 Km, each rounded to one decimal. Values
        // are stored as strings under keys read from string resources.
        List<HashMap<String, String>> places = new DataParser(0, 0).parse(reply);
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(2, places.size());
        HashMap<String, String> first = places.get(0);
        assertEquals("A", first.get(context.getString(R.string.key_place_name)));
        assertEquals("1.1 Km", first.get(context.getString(R.string.key_place_distance)));
        assertEquals("0.01", first.get(context.getString(R.string.key_lng)));
        assertEquals("11.1 Km", places.get(1).get(context.getString(R.string.key_place_distance)));
    }
}
