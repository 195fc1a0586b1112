/*
 * Walks the song choice through the UI. The drawer's select-song item opens a dialog listing three
 * songs. A pick saves the key in PreferencesHelper, loads the song and puts its name, text and
 * image on screen, and a freshly started activity still shows the saved choice.
 */
package com.calvitia.piano.songlist;

import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvitia.piano.PianoHost;
import com.calvitia.piano.R;
import com.calvitia.piano.activity.MainActivity;
import com.calvitia.piano.data.PreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SongChoiceTest {

    @Before
    public void install() throws Exception {
        PianoHost.install();
    }

    @Test
    public void aSongPickedInTheDrawersDialogIsSavedLoadedAndShown() {
        MainActivity activity = PianoHost.start().get();
        Menu drawerMenu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();

        drawerMenu.performIdentifierAction(R.id.action_select_song, 0);
        PianoHost.idle(0);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Twinkle, Twinkle, Little Star", list.getAdapter().getItem(0).toString());
        assertEquals("Hot Cross Buns", list.getAdapter().getItem(2).toString());

        // Position 1, the middle of the three entries, is "Mary Had a Little Lamb", whose key is
        // 1.02.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // The song does not load within the click, so the test waits until the data manager's
        // current song has the new key before checking anything that follows from it.
        PianoHost.waitFor(() -> "1.02".equals(activity.getSongDataManager().getCurrentSong().getKey()));

        assertEquals("1.02", PreferencesHelper.getInstance().getCurrentSong());
        assertEquals("Mary Had a Little Lamb", drawerMenu.findItem(R.id.action_current_song).getTitle());
        ((ViewPager) activity.findViewById(R.id.container)).setCurrentItem(0);
        // Page 0 shows the chosen song's title, lyrics and picture once the pager moves there.
        assertEquals("Mary Had a Little Lamb", ((TextView) activity.findViewById(R.id.headerView)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.textView)).getText().toString().startsWith("Mary had a little lamb,"));
        assertNotNull(((ImageView) activity.findViewById(R.id.imageView)).getDrawable());

        // A second activity reads the saved key, so the drawer title survives a restart.
        MainActivity again = PianoHost.start().get();
        assertEquals("Mary Had a Little Lamb", ((NavigationView) again.findViewById(R.id.nav_view)).getMenu()
                .findItem(R.id.action_current_song).getTitle());
    }
}
