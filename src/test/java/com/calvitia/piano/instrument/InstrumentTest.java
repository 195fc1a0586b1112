/*
 * Drives a running MainActivity to check two things. A pressed key lights while held and plays its
 * note in the sound of the page it sits on. A note reported as playing keeps its key lit for a
 * while after the latest report.
 */
package com.calvitia.piano.instrument;

import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.calvitia.piano.NoteSoundPool;
import com.calvitia.piano.PianoHost;
import com.calvitia.piano.R;
import com.calvitia.piano.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The shadow NoteSoundPool records each played sound in PLAYED, which the assertions compare with
 * asset offsets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NoteSoundPool.class)
public class InstrumentTest {

    private MainActivity mActivity;

    @Before
    public void start() throws Exception {
        PianoHost.install();
        mActivity = PianoHost.start().get();
    }

    @Test
    public void aTouchedKeyPlaysItsNoteWithThePagesSound() throws Exception {
        View pianoKey = PianoHost.key(mActivity, 1, 57);
        PianoHost.touch(pianoKey, MotionEvent.ACTION_DOWN);
        assertTrue(pianoKey.isSelected());
        PianoHost.touch(pianoKey, MotionEvent.ACTION_UP);
        assertFalse(pianoKey.isSelected());

        ((ViewPager) mActivity.findViewById(R.id.container)).setCurrentItem(3);
        PianoHost.idle(0);
        PianoHost.touch(PianoHost.key(mActivity, 3, 67), MotionEvent.ACTION_DOWN);
        PianoHost.touch(PianoHost.key(mActivity, 3, 55), MotionEvent.ACTION_DOWN);

        // Note 57 on page 1 gives the piano's a3; on page 3, notes 67 and 55 give the guitar's g4
        // and g3, in press order.
        assertEquals(3, NoteSoundPool.PLAYED.size());
        assertEquals(Long.valueOf(PianoHost.offset("sounds/piano/a3.wav")), NoteSoundPool.PLAYED.get(0));
        assertEquals(Long.valueOf(PianoHost.offset("sounds/guitar/g4.wav")), NoteSoundPool.PLAYED.get(1));
        assertEquals(Long.valueOf(PianoHost.offset("sounds/guitar/g3.wav")), NoteSoundPool.PLAYED.get(2));
    }

    @Test
    public void aKeyShownForATimeStaysSelectedUntilItsLatestTimeEnds() {
        View key = PianoHost.key(mActivity, 1, 55);

        mActivity.onNotePlaying(55, 1.0);
        assertTrue(key.isSelected());
        PianoHost.idle(600);
        // This second report at 600 ms pushes the end back: at 1200 ms the key is still lit, and
        // by 1700 ms it is off.
        mActivity.onNotePlaying(55, 1.0);
        PianoHost.idle(600);
        assertTrue(key.isSelected());
        PianoHost.idle(500);
        assertFalse(key.isSelected());
    }
}
