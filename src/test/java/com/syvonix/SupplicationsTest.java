/*
 * Opens two tiles of the home grid in MainActivity under Robolectric and checks the list screens
 * they lead to: the supplication list with its search box, and the dhikr list. A tapped row in
 * either list replaces the content with an ImageShowFragment. Its Image_path argument is the image
 * base address from resources plus a file named after the row. The tests also check the action bar
 * title and the image background each screen sets.
 */
package com.syvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.syvonix.activity.MainActivity;
import com.syvonix.fragment.ImageShowFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SupplicationsTest {

    /**
     * Builds a fresh activity for each call, then taps the home tile at the given adapter
     * position.
     */
    private static MainActivity openTile(int position) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView tiles = main.findViewById(R.id.recycler_view_home_list);
        // The tile as the home grid binds it; the grid has no room on Robolectric's small screen.
        RecyclerView.ViewHolder tile = tiles.getAdapter().createViewHolder(tiles, 0);
        // Binding gives the holder its position, so the tap that follows acts as a tap on that
        // tile.
        tiles.getAdapter().bindViewHolder(tile, position);
        tile.itemView.performClick();
        // Idling runs the fragment change that the tap commits.
        ShadowLooper.idleMainLooper();
        return main;
    }

    private static String rowText(RecyclerView list, int position, int textId) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(textId)).getText().toString();
    }

    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void searchNarrowsAndRestoresAndRowOpensImageOfItsFullPlace() {
        MainActivity main = openTile(2);
        assertEquals(main.getString(R.string.txt_Supplications), main.getSupportActionBar().getTitle());
        RecyclerView list = main.findViewById(R.id.recycler_view_supplication);
        // Tile 2 leads to the supplication list, which starts with all 14 rows.
        assertEquals(14, list.getAdapter().getItemCount());
        EditText search = main.findViewById(R.id.et_search_supplication);

        // The search ignores case: both MOSQUE and mosque keep the same two rows.
        search.setText("MOSQUE");
        ShadowLooper.idleMainLooper();
        assertEquals(2, list.getAdapter().getItemCount());
        // Filtered rows are numbered from 1 in their filtered order.
        assertEquals("1.  Entering the mosque", rowText(list, 0, R.id.tv_supplification));
        assertEquals("2.  Leaving the mosque", rowText(list, 1, R.id.tv_supplification));

        // Clearing the search brings back all 14 rows.
        search.setText("");
        ShadowLooper.idleMainLooper();
        assertEquals(14, list.getAdapter().getItemCount());

        search.setText("mosque");
        ShadowLooper.idleMainLooper();
        // The second filtered row opens image 6, the file for its place in the full list rather
        // than its filtered place 2.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowLooper.idleMainLooper();
        Fragment image = shown(main);
        assertTrue(image instanceof ImageShowFragment);
        assertEquals(main.getString(R.string.Base_url_from_server_images) + "supplication/6@3x-min.png",
                image.getArguments().getString("Image_path"));
        assertEquals(main.getString(R.string.details), main.getSupportActionBar().getTitle());
        // The supplication image is shown on white, under the details title.
        assertEquals(Color.WHITE, ((ColorDrawable) image.getView().getBackground()).getColor());
    }

    @Test
    public void dhikrListRowOpensItsImage() {
        // Tile 3 leads to the dhikr list of 7 rows, under the txt_Hadiths title.
        MainActivity main = openTile(3);
        assertEquals(main.getString(R.string.txt_Hadiths), main.getSupportActionBar().getTitle());
        RecyclerView list = main.findViewById(R.id.recycler_view_dhikr);
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals("SubhanAllah", rowText(list, 0, R.id.tv_dikhar_urdu_content));

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowLooper.idleMainLooper();
        Fragment image = shown(main);
        assertTrue(image instanceof ImageShowFragment);
        // Row 1 opens dhikr2, so the file number is the row position plus one.
        assertEquals(main.getString(R.string.Base_url_from_server_images) + "dhikr/dhikr2@3x.png",
                image.getArguments().getString("Image_path"));
        assertEquals(main.getString(R.string.txt_Tasbih), main.getSupportActionBar().getTitle());
        // This image screen takes the txt_Tasbih title and a black background, unlike the
        // supplication image.
        assertEquals(Color.BLACK, ((ColorDrawable) image.getView().getBackground()).getColor());
    }
}
