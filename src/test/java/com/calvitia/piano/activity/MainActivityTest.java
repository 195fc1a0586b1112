/*
 * Checks MainActivity's start, page switching and menu under Robolectric. Before each test,
 * PianoHost.install resets the preferences to those of a new install. Each test then starts the
 * activity through PianoHost.start, which binds SoundService and waits for the songs, the current
 * song and the sounds. The expected titles depend on the app's resources and songs asset: the tabs
 * Song, Piano, Lesenka and Guitar, plus the song and sound names a new install shows.
 */
package com.calvitia.piano.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvitia.piano.PianoHost;
import com.calvitia.piano.R;
import com.calvitia.piano.sound.SoundService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Runs before every test, so a page or sound saved by an earlier test cannot carry over into
     * this one.
     */
    @Before
    public void install() throws Exception {
        PianoHost.install();
    }

    @Test
    public void startsToTheInstrumentTabsWithThePianoSelectedAndBackClosesTheDrawerFirst() {
        MainActivity activity = PianoHost.start().get();

        TabLayout tabs = activity.findViewById(R.id.tabs);
        String[] titles = new String[tabs.getTabCount()];
        for (int i = 0; i < titles.length; ++i) {
            titles[i] = tabs.getTabAt(i).getText().toString();
        }
        assertEquals("[Song, Piano, Lesenka, Guitar]", Arrays.toString(titles));
        // Index 1 is the piano, the page a new install opens on.
        assertEquals(1, tabs.getSelectedTabPosition());
        // The activity also starts SoundService, not only binds it, so the service appears as a
        // started service.
        assertEquals(new ComponentName(activity, SoundService.class),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent());
        Menu drawerMenu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        assertEquals("Twinkle, Twinkle, Little Star", drawerMenu.findItem(R.id.action_current_song).getTitle());
        assertEquals("piano", drawerMenu.findItem(R.id.action_current_sound).getTitle());

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opened without animation, so the drawer is open at once. The first back press must then
        // close the drawer rather than finish the activity.
        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        // The closing animation runs only as the drawer computes its scroll.
        PianoHost.waitFor(() -> {
            PianoHost.idle(100);
            drawer.computeScroll();
            return !drawer.isDrawerOpen(GravityCompat.START);
        });
        assertFalse(activity.isFinishing());
        // With the drawer closed, back falls through to finishing the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void switchingThePageSavesTheInstrumentAndHidesTheSoundEntriesOnTheSongPage() {
        ActivityController<MainActivity> controller = PianoHost.start();
        MainActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.container);
        Menu drawerMenu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();

        // Page 0 is the song page, where the sound entry is hidden. Page 2, the lesenka, shows the
        // entry and names its own sound.
        pager.setCurrentItem(0);
        assertFalse(drawerMenu.findItem(R.id.action_sound).isVisible());
        pager.setCurrentItem(2);
        assertTrue(drawerMenu.findItem(R.id.action_sound).isVisible());
        assertEquals("lesenka", drawerMenu.findItem(R.id.action_current_sound).getTitle());
        // Destroying the activity and starting it again shows that the selected page, 2, was saved
        // and restored. The preferences survive the restart even though the activity does not.
        controller.pause().stop().destroy();

        MainActivity again = PianoHost.start().get();
        assertEquals(2, ((TabLayout) again.findViewById(R.id.tabs)).getSelectedTabPosition());
    }

    @Test
    public void theMenuItemOpensTheAboutScreen() {
        MainActivity activity = PianoHost.start().get();

        // The settings item opens AboutActivity. Robolectric only records the started activity, so
        // the test builds it from the recorded intent.
        shadowOf(activity).clickMenuItem(R.id.action_settings);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName(activity, AboutActivity.class), intent.getComponent());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        ViewGroup content = about.findViewById(android.R.id.content);
        assertEquals("Piano", about.getTitle().toString());
        // AboutActivity's only content is the padded TextView, so it is child 0 of the content
        // frame.
        assertEquals(about.getString(R.string.about_text), ((TextView) content.getChildAt(0)).getText().toString());
    }
}
