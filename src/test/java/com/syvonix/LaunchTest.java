/*
 * Robolectric tests of the app's entry flow: the launcher intent resolves to the login screen, the
 * main screen shows its home tiles, and a tile leads to its screen and then back home through the
 * toolbar's up button, where two back presses close the app. Each test builds its own activity
 * with setup(), which takes it through create, start and resume. It then idles the main looper so
 * that posted fragment transactions and adapter layout have run before any assertion.
 */
package com.syvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;

import com.syvonix.activity.LoginActivity;
import com.syvonix.activity.MainActivity;
import com.syvonix.fragment.CalenderFragment;
import com.syvonix.fragment.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherFromManifestShowsLoginScreen() throws Exception {
        // setPackage limits the query to this app, so the first match is this app's launcher
        // entry; an empty result would make get(0) throw.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.syvonix");
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        assertEquals(LoginActivity.class.getName(), found.get(0).activityInfo.name);
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNotNull(login.findViewById(R.id.btn_login));
    }

    @Test
    public void mainActivityShowsHomeTiles() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView tiles = main.findViewById(R.id.recycler_view_home_list);
        // getChildCount counts the child views laid out, not the adapter's items, so 8 holds only
        // if all eight tiles fit on the screen.
        assertEquals(8, tiles.getChildCount());
    }

    @Test
    public void upReturnsHomeAndBackTwiceOnHomeExits() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView tiles = main.findViewById(R.id.recycler_view_home_list);
        // The tile at adapter position 7 is the one expected to open the calendar screen, as the
        // next two assertions check.
        tiles.findViewHolderForAdapterPosition(7).itemView.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(container(main) instanceof CalenderFragment);
        assertEquals(main.getString(R.string.txt_calender), main.getSupportActionBar().getTitle());

        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // Every ImageButton child of the toolbar is clicked; the up button is expected to be among
        // them.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        ShadowLooper.idleMainLooper();
        assertTrue(container(main) instanceof HomeFragment);

        // On home, one back press must leave the activity running and only a second one finishes
        // it.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /**
     * Gives whichever fragment now fills the container, or null if there is none.
     */
    private static Fragment container(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
