/*
 * Checks how DataManager matches the current song key with loaded songs. A song whose key is
 * current becomes current and notifies listeners, while a song for any other key is only kept for
 * later. Switching keys takes effect at once when that key's song is already held; otherwise the
 * previous song stays current until the matching song arrives.
 */
package com.calvitia.piano.data;

import com.calvitia.piano.PianoHost;
import com.calvitia.piano.db.SongEntity;
import com.calvitia.piano.song.Song;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {

    private DataManager mDataManager;
    private List<Song> mCurrentSongs = new ArrayList<>();

    /**
     * Builds a one-note song at tempo 60 with the given key, so songs differ only by key and name.
     */
    private static Song song(String key) {
        return Song.parse(new SongEntity(key, "name " + key, "", "", "", "3 0", 60));
    }

    @Before
    public void setUp() throws Exception {
        PianoHost.install();
        mDataManager = new DataManager();
        // Each notification appends the song to mCurrentSongs, so its size counts how many times
        // the current song changed.
        mDataManager.addOnCurrentSongChangedListener(mCurrentSongs::add);
    }

    @Test
    public void aKeyWhoseSongIsCachedSwitchesAtOnce() {
        Song first = song("1.01");
        mDataManager.setCurrentSong(first);
        mDataManager.setCurrentSongKey("1.02");
        mDataManager.setCurrentSong(song("1.02"));

        mDataManager.setCurrentSongKey("1.01");

        assertTrue(mDataManager.isCurrentSongLoaded());
        assertSame(first, mDataManager.getCurrentSong());
        // The three changes are the first song, the 1.02 song and the switch back; setting key
        // 1.02 alone sent none.
        assertEquals(3, mCurrentSongs.size());
    }

    @Test
    public void aKeyWithoutItsSongKeepsThePreviousSongUntilItsSongArrives() {
        Song first = song("1.01");
        mDataManager.setCurrentSong(first);

        mDataManager.setCurrentSongKey("1.02");

        assertFalse(mDataManager.isCurrentSongLoaded());
        assertSame(first, mDataManager.getCurrentSong());
        // The key is saved to preferences as soon as it is set, even though its song has not
        // arrived.
        assertEquals("1.02", PreferencesHelper.getInstance().getCurrentSong());

        Song second = song("1.02");
        mDataManager.setCurrentSong(second);
        assertSame(second, mDataManager.getCurrentSong());
    }

    @Test
    public void aSongForAnotherKeyIsCachedNotMadeCurrent() {
        Song first = song("1.01");
        mDataManager.setCurrentSong(first);

        mDataManager.setCurrentSong(song("1.03"));

        assertSame(first, mDataManager.getCurrentSong());
        assertEquals(1, mCurrentSongs.size());
        mDataManager.setCurrentSongKey("1.03");
        assertEquals("1.03", mDataManager.getCurrentSong().getKey());
    }
}
