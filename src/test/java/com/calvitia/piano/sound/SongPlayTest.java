/*
 * Exercises the floating button end to end, with its icon switching between play and stop. On the
 * piano page it plays the melody note by note through the note pool and lights each key. On the
 * song page it starts the media player on the song's record. Leaving the activity pauses playback,
 * and returning resumes it.
 */
package com.calvitia.piano.sound;

import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;

import com.calvitia.piano.NoteSoundPool;
import com.calvitia.piano.PianoHost;
import com.calvitia.piano.R;
import com.calvitia.piano.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The floating button plays the current song, "Twinkle, Twinkle, Little Star": 28 notes, then the
 * first 14 again up to its fine, at tempo 120, half a second a beat.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NoteSoundPool.class)
public class SongPlayTest {

    /**
     * Set by the create listener to the shadow of the most recently created MediaPlayer.
     */
    private ShadowMediaPlayer mPlayer;

    @Before
    public void install() throws Exception {
        PianoHost.install();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayer = shadow);
    }

    /**
     * Returns the drawable resource id that the button's icon was made from, so icons can be
     * compared with R.drawable ids.
     */
    private static int icon(FloatingActionButton fab) {
        return shadowOf(fab.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void onThePianoTheMelodyPlaysNoteByNoteWithItsKeysShownAndASecondPressStopsIt() throws Exception {
        MainActivity activity = PianoHost.start().get();
        FloatingActionButton fab = activity.findViewById(R.id.fab);

        fab.performClick();
        assertEquals(R.drawable.ic_stop, icon(fab));
        assertEquals(Long.valueOf(PianoHost.offset("sounds/piano/g3.wav")), NoteSoundPool.PLAYED.get(0));
        assertTrue(PianoHost.key(activity, 1, 55).isSelected());
        // At half a second a beat, 1000 ms reaches the third note, index 2, a d4; by then key 55
        // is off and key 62 is lit.
        PianoHost.idle(1000);
        assertEquals(Long.valueOf(PianoHost.offset("sounds/piano/d4.wav")), NoteSoundPool.PLAYED.get(2));
        assertFalse(PianoHost.key(activity, 1, 55).isSelected());
        assertTrue(PianoHost.key(activity, 1, 62).isSelected());
        PianoHost.idle(60000);
        // The 28 notes plus 14 up to the fine make 42, after which the icon returns to play.
        assertEquals(42, NoteSoundPool.PLAYED.size());
        assertEquals(R.drawable.ic_play, icon(fab));

        NoteSoundPool.PLAYED.clear();
        fab.performClick();
        // A stop 250 ms into the first note lets that note play but no other, so only one sound is
        // recorded.
        PianoHost.idle(250);
        fab.performClick();
        PianoHost.idle(60000);
        assertEquals(1, NoteSoundPool.PLAYED.size());
        assertEquals(R.drawable.ic_play, icon(fab));
    }

    @Test
    public void onTheSongPageTheSongsRecordPlays() throws Exception {
        MainActivity activity = PianoHost.start().get();
        FloatingActionButton fab = activity.findViewById(R.id.fab);
        ((ViewPager) activity.findViewById(R.id.container)).setCurrentItem(0);

        fab.performClick();
        PianoHost.idle(0);

        assertEquals(ShadowMediaPlayer.State.STARTED, mPlayer.getState());
        assertEquals(DataSource.toDataSource("asset@" + PianoHost.offset("records/twinkle.wav")), mPlayer.getDataSource());
        assertEquals(R.drawable.ic_stop, icon(fab));
        PianoHost.idle(PianoHost.RECORD_MS);
        assertEquals(R.drawable.ic_play, icon(fab));
        // The record runs on the media player, so no note sounds are played.
        assertTrue(NoteSoundPool.PLAYED.isEmpty());
    }

    @Test
    public void leavingPausesTheSongAfterASecondAndComingBackResumesIt() {
        ActivityController<MainActivity> controller = PianoHost.start();
        FloatingActionButton fab = controller.get().findViewById(R.id.fab);
        fab.performClick();

        controller.pause().stop();
        PianoHost.idle(600);
        // By 600 ms the second note, due at 500 ms, has played; the next 5 seconds add nothing, so
        // playback is paused.
        assertEquals(2, NoteSoundPool.PLAYED.size());
        PianoHost.idle(5000);
        assertEquals(2, NoteSoundPool.PLAYED.size());

        controller.start().resume();
        PianoHost.idle(0);
        // Resuming plays the third note at once and shows the stop icon again.
        assertEquals(3, NoteSoundPool.PLAYED.size());
        assertEquals(R.drawable.ic_stop, icon(fab));
    }
}
