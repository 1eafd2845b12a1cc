/*
 * Tests the home screen and the prayer-times page against the stub server with a fixed position
 * and time zone. A shadow geocoder names whatever city the test sets, and the location manager
 * gets either a GPS fix or no provider. The default zone is moved to Kuala Lumpur for each test
 * and put back after. Tests read texts, the countdown bar and list rows after idling the main
 * looper. Some place prayer lists into fragments by reflection to check the next-prayer and
 * midnight logic, and the Hijri conversion is checked directly.
 */
package com.syvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.syvonix.activity.MainActivity;
import com.syvonix.fragment.HomeFragment;
import com.syvonix.fragment.PrayerFragment;
import com.syvonix.model.PrayerModel;
import com.syvonix.stub.StubServer;
import com.syvonix.utility.CircularProgressBar;
import com.syvonix.utility.CommonMethods;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeTest.CityGeocoder.class)
public class HomeTest {

    /** The geocoder: any point lies in the city. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        /**
         * Static because Robolectric creates the shadow itself; locate sets it before the activity
         * starts.
         */
        static String city;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setLocality(city);
            return Collections.singletonList(address);
        }
    }

    private static final String TIME_OF_DAY = "yyyy-MM-dd hh:mm a";
    private TimeZone deviceZone;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void inKualaLumpur() {
        // Saved so restoreZone can put back the JVM-wide default, which is shared beyond this
        // class.
        deviceZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kuala_Lumpur"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(deviceZone);
    }

    /**
     * Static so that locate can reach the activity's location manager, and so later steps can
     * reach the activity again.
     */
    private static ActivityController<MainActivity> controller;

    private static MainActivity start(String city) {
        controller = Robolectric.buildActivity(MainActivity.class);
        locate(city);
        // locate runs after building but before setup, so the activity sees the location from its
        // first lifecycle calls.
        MainActivity main = controller.setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Puts the device in the city, or turns its location off for null. */
    private static void locate(String city) {
        CityGeocoder.city = city;
        LocationManager locationManager = (LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE);
        // GPS is on only when there is a city, and network is always off, so null leaves no
        // provider enabled.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, city != null);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        if (city != null) {
            Location here = new Location(LocationManager.GPS_PROVIDER);
            // A fixed point; the geocoder shadow ignores it anyway.
            here.setLatitude(3.139);
            here.setLongitude(101.687);
            shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        }
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Parses a countdown such as 01:02:03 into 3600 + 120 + 3 = 3723 seconds.
     */
    private static long seconds(String hhmmss) {
        String[] part = hhmmss.split(":");
        return Long.parseLong(part[0]) * 3600 + Long.parseLong(part[1]) * 60 + Long.parseLong(part[2]);
    }

    @Test
    public void homeShowsPlaceDatesAndCountdownToNextPrayer() throws Exception {
        MainActivity main = start("Kuala Lumpur");
        assertEquals("KUALA LUMPUR", text(main, R.id.tv_location));
        // The clock, AM or PM, a date that starts with this year, and the Hijri date as a year
        // line over a day and month line.
        assertTrue(text(main, R.id.tv_time).matches("\\d{1,2}:\\d\\d"));
        assertTrue(text(main, R.id.tv_am_pm).matches("AM|PM"));
        assertTrue(text(main, R.id.tv_date_time).startsWith(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
        assertTrue(text(main, R.id.tv_safar).matches("14\\d\\d AH\n\\d{1,2} .+"));

        CircularProgressBar bar = main.findViewById(R.id.circular_progressbar);
        // The times come from the server, so the bar's title stays empty until they arrive.
        TestSupport.waitFor(() -> !bar.getTitle().isEmpty());
        String title = bar.getTitle();
        assertTrue(title.matches("\\d\\d:\\d\\d:\\d\\d"));
        assertTrue(bar.getProgress() > 0 && bar.getProgress() <= 100);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // One second of looper time must take exactly one second off the countdown.
        assertEquals(seconds(title) - 1, seconds(bar.getTitle()));

        // Ticks skipped while the device slept still count down.
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 30_000);
        ShadowLooper.idleMainLooper();
        // The wall clock is moved 30 seconds ahead of uptime, so the next tick must catch up by
        // wall time: 1 + 30 = 31 seconds gone.
        assertEquals(seconds(title) - 31, seconds(bar.getTitle()));
    }

    @Test
    public void cityNamedBeyondAsciiGetsItsPrayerTimes() throws Exception {
        // A city name with non-ASCII letters must still reach the server and bring back times.
        CircularProgressBar bar = start("Şanlıurfa").findViewById(R.id.circular_progressbar);
        TestSupport.waitFor(() -> !bar.getTitle().isEmpty());
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void prayerTileListsSixTimesAndCountsDownToTheNextOne() throws Exception {
        MainActivity main = start("Kuala Lumpur");
        RecyclerView tiles = main.findViewById(R.id.recycler_view_home_list);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        tiles.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        // Tile 0 must open the prayer page in the container.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PrayerFragment);

        RecyclerView list = main.findViewById(R.id.prayer_rv);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Date now = new Date();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(now);
        String[] names = {"Fajr", "Shurooq", "Dhuhr", "Asr", "Maghrib", "Isha"};
        Date previous = null;
        int next = -1;
        int highlighted = -1;
        for (int i = 0; i < 6; i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            assertEquals(names[i], ((TextView) row.itemView.findViewById(R.id.tv_prayer_name)).getText().toString());
            String time = ((TextView) row.itemView.findViewById(R.id.tv_prayer_time)).getText().toString();
            // Each row's time is read as today at that time. Rows must rise strictly, and the
            // first one still after now is the expected next prayer.
            Date at = new SimpleDateFormat(TIME_OF_DAY, Locale.ENGLISH).parse(today + " " + time);
            assertTrue(previous == null || at.after(previous));
            previous = at;
            if (next < 0 && at.after(now)) {
                next = i;
            }
            // The row drawn in holo green dark is the one the page marks.
            if (((ColorDrawable) row.itemView.getBackground()).getColor() == main.getColor(R.color.holo_green_dark)) {
                highlighted = i;
            }
        }
        // When every prayer has passed, next stays -1 and the mark is expected on row 0, Fajr.
        assertEquals(Math.max(next, 0), highlighted);
        assertEquals(names[highlighted], text(main, R.id.tv_next_prayer_name));

        String countdown = text(main, R.id.tv_next_prayer_time);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The next-prayer countdown also ticks one second per second.
        assertEquals(seconds(countdown) - 1, seconds(text(main, R.id.tv_next_prayer_time)));

        // After the day's last prayer: tomorrow's first, by name, and only its countdown runs on.
        PrayerFragment prayer = (PrayerFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        // All six planted prayers are past, the first 11 hours ago, so the next is tomorrow's p0
        // at 24 - 11 = 13 hours away.
        setPrayers(prayer, -11, -10, -8, -6, -4, -2);
        prayer.getNextPrayer();
        assertEquals("p0", text(main, R.id.tv_next_prayer_name));
        for (int i = 0; i < 15; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            long left = seconds(text(main, R.id.tv_next_prayer_time));
            // Over 1.5 seconds of ticks the count stays near 13 hours. It allows a few seconds
            // lost, plus up to a minute because the base is rounded up to the next whole minute.
            assertTrue(left > 13 * 3600 - 3 && left <= 13 * 3600 + 60);
        }
    }

    @Test
    public void unknownCityShowsTheServersMessage() throws Exception {
        start("Atlantis");
        // The alert carries the server's own message for a city it has no times for.
        assertEquals("No prayer times are known for \"Atlantis\".", TestSupport.awaitAlert());
    }

    @Test
    public void locationOffAsksToOpenTheLocationSettings() throws Exception {
        MainActivity main = start(null);
        // With no provider the app asks to turn location on, and the positive button opens the
        // location settings.
        assertEquals(main.getString(R.string.msg_gps_disabled), TestSupport.awaitAlert());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        // Home asked for the location permission at start; once it is granted, home loads with the location.
        PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Request code 1 is the value fed back below into onRequestPermissionsResult.
        assertEquals(1, request.requestCode);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        // Location is turned on before the grant, so the reload finds the city.
        locate("Kuala Lumpur");
        main.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        assertEquals("KUALA LUMPUR", text(controller.get(), R.id.tv_location));
        CircularProgressBar bar = controller.get().findViewById(R.id.circular_progressbar);
        TestSupport.waitFor(() -> !bar.getTitle().isEmpty());
    }

    @Test
    public void hijriDatesFollowTheTabularCalendar() {
        // A bare view to pass in; the checks use the returned string.
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        // zero-based Gregorian months, as islamicDateData passes them
        assertEquals("1446 AH\n1 Muharram", CommonMethods.writeIslamicDate(2024, 6, 7, view));
        // Month 0 is January, so this is 1 January 2022.
        assertEquals("1443 AH\n28 Jumadal Ula", CommonMethods.writeIslamicDate(2022, 0, 1, view));
        assertEquals("1444 AH\n10 Dhul Hijja", CommonMethods.writeIslamicDate(2023, 5, 28, view));
        assertEquals("1446 AH\n1 Shawwal", CommonMethods.writeIslamicDate(2025, 2, 30, view));
        // 15 July 622 is expected as the first day of year 1.
        assertEquals("1 AH\n1 Muharram", CommonMethods.writeIslamicDate(622, 6, 15, view));
    }

    /** Gives the screen prayers p0 to p5 at the given hours from the next whole minute. */
    private static ArrayList<PrayerModel> setPrayers(Object fragment, double... hoursFromNow) throws Exception {
        // Rounds up to the next whole minute, so 10:17:42 gives 10:18:00. Formatted times without
        // seconds then land exactly on base plus the offset.
        long base = (System.currentTimeMillis() / 60000 + 1) * 60000;
        ArrayList<PrayerModel> prayers = new ArrayList<>();
        for (int i = 0; i < hoursFromNow.length; i++) {
            // Fractional hours work: 4.5 gives 4.5 * 3,600,000 = 16,200,000 ms.
            String at = new SimpleDateFormat(TIME_OF_DAY, Locale.ENGLISH).format(new Date(base + (long) (hoursFromNow[i] * 3600_000)));
            prayers.add(new PrayerModel(i, "p" + i, at, false));
        }
        // getDeclaredField looks only at the fragment's own class, so the private prayerTimeList
        // must be declared there.
        Field list = fragment.getClass().getDeclaredField("prayerTimeList");
        list.setAccessible(true);
        list.set(fragment, prayers);
        return prayers;
    }

    /** Starts HomeFragment's countdown over prayers at the given hours from the next whole minute. */
    private static CircularProgressBar countdownOver(double... hoursFromNow) throws Exception {
        // Starts with no location, then places the list into home and asks for the next prayer.
        MainActivity main = start(null);
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        ArrayList<PrayerModel> prayers = setPrayers(home, hoursFromNow);
        home.getNextPrayer();
        ShadowLooper.idleMainLooper();
        // In both planted cases p0 must be flagged as next and p5 must not.
        assertTrue(prayers.get(0).isThisNextPrayer() && !prayers.get(5).isThisNextPrayer());
        return main.findViewById(R.id.circular_progressbar);
    }

    @Test
    public void nextPrayerAcrossMidnightIsFajr() throws Exception {
        // after Isha: tomorrow's Fajr, 6 of the 8 hours from Isha left
        CircularProgressBar afterIsha = countdownOver(-18, -16, -10, -7, -4, -2);
        long left = seconds(afterIsha.getTitle());
        assertTrue(left > 6 * 3600 - 3 && left <= 6 * 3600 + 60);
        // Progress is the share of the gap still left, so 6 / 8 gives 75, within 1.
        assertEquals(75, afterIsha.getProgress(), 1);

        // after midnight: today's Fajr, 3 of the 9 hours from last night's Isha left
        CircularProgressBar beforeFajr = countdownOver(3, 4.5, 10, 13, 16, 18);
        left = seconds(beforeFajr.getTitle());
        assertTrue(left > 3 * 3600 - 3 && left <= 3 * 3600 + 60);
        assertEquals(33, beforeFajr.getProgress(), 1);
    }
}
