/*
 * Robolectric tests for the names screen, reached through the home tile at adapter position 4. The
 * screen has a two-page pager with dot indicators, a list of the 99 names, an audio player driven
 * by a seek bar, and name rows that open an image when tapped. openNames starts the stub server
 * before it builds the activity and opens the screen, and each test then starts from that screen.
 * Timed player behaviour is checked by moving the main looper's clock forward with idle. Drawables
 * are told apart by the resource id that Robolectric records for each one.
 */
package com.syvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syvonix.activity.MainActivity;
import com.syvonix.fragment.ImageShowFragment;
import com.syvonix.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NamesTest {

    private MainActivity main;

    @Before
    public void openNames() throws Exception {
        StubServer.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView tiles = main.findViewById(R.id.recycler_view_home_list);
        // The tile as the home grid binds it; the grid has no room on Robolectric's small screen.
        RecyclerView.ViewHolder tile = tiles.getAdapter().createViewHolder(tiles, 0);
        // Binding position 4 makes this holder the names tile, so clicking its view runs the same
        // handler as a tap on the grid.
        tiles.getAdapter().bindViewHolder(tile, 4);
        tile.itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Returns the resource id that the view's current drawable was created from; it throws if the
     * view has no drawable.
     */
    private static int drawableOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void pagesWithDotsAndTheNinetyNineNames() {
        assertEquals(main.getString(R.string.txt_name_of_allah), main.getSupportActionBar().getTitle());
        assertNotNull(main.findViewById(R.id.tv_names_intro));
        LinearLayout dots = main.findViewById(R.id.pager_dots);
        // While the first page is shown, dot 0 has the selected image and dot 1 the unselected
        // one.
        assertEquals(R.drawable.page_indicator_selected, drawableOf((ImageView) dots.getChildAt(0)));
        assertEquals(R.drawable.page_indicator_unselected, drawableOf((ImageView) dots.getChildAt(1)));

        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        // After the pager moves to page 1 and the looper idles, the two images have swapped
        // between the dots.
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.page_indicator_unselected, drawableOf((ImageView) dots.getChildAt(0)));
        assertEquals(R.drawable.page_indicator_selected, drawableOf((ImageView) dots.getChildAt(1)));
        RecyclerView names = main.findViewById(R.id.recycler_view_names);
        // getItemCount counts every name, including rows not laid out, unlike getChildCount.
        assertEquals(99, names.getAdapter().getItemCount());
        RecyclerView.ViewHolder first = names.findViewHolderForAdapterPosition(0);
        // By these assertions, tv_hindi_content holds the numbered name and tv_urdu_content its
        // meaning.
        assertEquals("1. Ar-Rahman", ((TextView) first.itemView.findViewById(R.id.tv_hindi_content)).getText().toString());
        assertEquals("The Most Gracious", ((TextView) first.itemView.findViewById(R.id.tv_urdu_content)).getText().toString());
    }

    @Test
    public void playerPlaysPausesResumesAndSeeks() {
        // Registers the raw song's URI with a duration of 288000 ms and no preparation delay, so
        // the shadow player reports 288 s once it is prepared.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.syvonix/" + R.raw.song),
                new ShadowMediaPlayer.MediaInfo(288_000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects every shadow player that is created, so the test can count the players and
        // check the first one's state at the end.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ImageView play = main.findViewById(R.id.bt_play);
        SeekBar seekBar = main.findViewById(R.id.seekBar_prosees);
        TextView start = main.findViewById(R.id.tv_start_time);
        TextView end = main.findViewById(R.id.tv_end_time);

        play.performClick();
        assertEquals(R.drawable.pause, drawableOf(play));
        idle(2500);
        // The seek bar works in seconds: 288000 ms gives a max of 288, and 2500 ms of play give
        // progress 2, shown as 0:02.
        assertEquals(288, seekBar.getMax());
        assertEquals(2, seekBar.getProgress());
        assertEquals("0:02", start.getText().toString());

        play.performClick();
        assertEquals(R.drawable.play, drawableOf(play));
        idle(3000);
        // While paused, three seconds on the clock leave the progress at 2.
        assertEquals(2, seekBar.getProgress());

        // A paused player holds the sought position exactly.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 100, true);
        // A seek to 100 s shows 1:40 (60 + 40), and the end label shows the time left, 288 − 100 =
        // 188 s, which is 3:08.
        idle(1000);
        assertEquals("1:40", start.getText().toString());
        assertEquals("3:08", end.getText().toString());

        play.performClick();
        assertEquals(R.drawable.pause, drawableOf(play));
        idle(3000);
        // Once resumed, playback continues past the 100 s it was sought to.
        assertTrue(seekBar.getProgress() > 100);

        // Leaving the screen pauses the player; back on it, one tap resumes.
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        ((RecyclerView) main.findViewById(R.id.recycler_view_names)).findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        // Going to page 1, opening a name's image and coming back must leave the player paused,
        // with the play icon shown.
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.play, drawableOf(play));
        // Recording the position lets the test check that the next tap resumes from it rather than
        // starting over.
        int left = seekBar.getProgress();
        play.performClick();
        assertEquals(R.drawable.pause, drawableOf(play));
        idle(2000);
        assertTrue(seekBar.getProgress() > left);

        // At the track's end the screen returns to its first-play state, and stays in it.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 286, true);
        // A seek to 286 leaves 2 s of the 288 s track, so 5 s of idling runs past the end. That
        // resets the progress to 0 and the start label to 0:00, and the end label shows the full
        // 4:48 (4 × 60 + 48).
        idle(5000);
        assertEquals(0, seekBar.getProgress());
        assertEquals("0:00", start.getText().toString());
        assertEquals("4:48", end.getText().toString());
        assertEquals(R.drawable.play, drawableOf(play));

        // Playing again releases the finished player.
        play.performClick();
        // The tap creates a second player, and the first one must now be in the END state, which
        // it reaches when it is released.
        assertEquals(2, players.size());
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    /**
     * Moves the main looper's clock forward by millis, running the screen's scheduled updates and
     * the shadow player's timed events that fall due in that span.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void tappedNameOpensItsImageOnDark() throws Exception {
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        RecyclerView names = main.findViewById(R.id.recycler_view_names);
        names.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();

        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof ImageShowFragment);
        // The first name's image path is the server image base URL followed by names/img2-min.png.
        assertEquals(main.getString(R.string.Base_url_from_server_images) + "names/img2-min.png",
                shown.getArguments().getString("Image_path"));
        assertEquals(main.getString(R.string.txt_Al_Asma), main.getSupportActionBar().getTitle());
        // The image screen's root background must be a plain black ColorDrawable.
        assertEquals(Color.BLACK, ((ColorDrawable) shown.getView().getBackground()).getColor());
        ImageView image = shown.getView().findViewById(R.id.iv_show_image);
        // Passes only once the image view holds a drawable, that is, once the image at Image_path
        // has been set on it.
        TestSupport.waitFor(() -> image.getDrawable() != null);
    }
}
