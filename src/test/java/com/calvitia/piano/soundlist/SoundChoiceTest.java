/*
 * Walks the sound choice through the UI. The drawer's select-sound item lists four sounds, and
 * picking one saves it for the piano only and shows it in the drawer. It also leaves a single note
 * pool that makes keys play that sound, and a new activity still shows the choice.
 */
package com.calvitia.piano.soundlist;

import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.ListView;

import com.calvitia.piano.NoteSoundPool;
import com.calvitia.piano.PianoHost;
import com.calvitia.piano.R;
import com.calvitia.piano.activity.MainActivity;
import com.calvitia.piano.data.InstrumentType;
import com.calvitia.piano.data.PreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NoteSoundPool.class)
public class SoundChoiceTest {

    @Before
    public void install() throws Exception {
        PianoHost.install();
    }

    @Test
    public void aSoundPickedInTheDrawersDialogIsSavedForThePianoShownAndPlayed() throws Exception {
        MainActivity activity = PianoHost.start().get();
        Menu drawerMenu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();

        drawerMenu.performIdentifierAction(R.id.action_select_sound, 0);
        PianoHost.idle(0);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("organ", list.getAdapter().getItem(2).toString());
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        PianoHost.idle(0);

        // Sounds are stored per instrument, so lesenka keeps no saved sound and the null default
        // comes back.
        assertEquals("organ", PreferencesHelper.getInstance().getInstrumentSound(InstrumentType.INSTRUMENT_PIANO, null));
        assertEquals(null, PreferencesHelper.getInstance().getInstrumentSound(InstrumentType.INSTRUMENT_LESENKA, null));
        assertEquals("organ", drawerMenu.findItem(R.id.action_current_sound).getTitle());
        // Only one pool stays live after the switch, the one for the organ.
        assertEquals(1, NoteSoundPool.LIVE_POOLS.size());
        PianoHost.touch(PianoHost.key(activity, 1, 55), MotionEvent.ACTION_DOWN);
        // Key 55 on page 1 now plays the organ's g3 instead of the piano's.
        assertEquals(Long.valueOf(PianoHost.offset("sounds/organ/g3.wav")), NoteSoundPool.PLAYED.get(0));

        // A second activity reads the saved sound, so the drawer title survives a restart.
        MainActivity again = PianoHost.start().get();
        assertEquals("organ", ((NavigationView) again.findViewById(R.id.nav_view)).getMenu()
                .findItem(R.id.action_current_sound).getTitle());
    }
}
