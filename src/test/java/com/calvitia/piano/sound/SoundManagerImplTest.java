/*
 * Tests SoundManagerImpl directly. Depending on the current instrument, it plays either a melody,
 * sending each note to the listener, or a song's record through MediaPlayer. Every listener call
 * is written into mEvents as "started", "finished" or note/duration, so each test compares the
 * full order of events, and mPlayer follows the newest MediaPlayer so its state can be checked.
 * The tests cover fine repeats, a stop that waits for the sounding note, pauses shorter and longer
 * than a second, song switches, errors, and release.
 */
package com.calvitia.piano.sound;

import android.media.MediaPlayer;

import com.calvitia.piano.NoteSoundPool;
import com.calvitia.piano.PianoHost;
import com.calvitia.piano.data.InstrumentType;
import com.calvitia.piano.db.SongEntity;
import com.calvitia.piano.song.Song;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NoteSoundPool.class)
public class SoundManagerImplTest {

    private SoundManagerImpl mSoundManager;
    private ShadowMediaPlayer mPlayer;
    private final List<String> mEvents = new ArrayList<>();

    /**
     * One second a beat, with the record of that name.
     */
    private static Song song(String record, String notes) {
        // The record name also serves as the song key and, with .wav added, as the record file.
        return Song.parse(new SongEntity(record, "", "", "", record + ".wav", notes, 60));
    }

    @Before
    public void setUp() {
        PianoHost.prepareMedia();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            // A call in a state that does not allow it fails as on a device.
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            mPlayer = shadow;
        });
        mSoundManager = new SoundManagerImpl(RuntimeEnvironment.getApplication());
        mSoundManager.setOnPlayingChangedListener(new SoundManager.OnPlayingChangedListener() {
            @Override public void onSongStarted() {
                mEvents.add("started");
            }

            @Override public void onSongFinished() {
                mEvents.add("finished");
            }

            @Override public void onNotePlaying(int note, double duration) {
                mEvents.add(note + "/" + duration);
            }
        });
        // Each test starts with the piano and the piano sound; tests about records switch to
        // INSTRUMENT_SONG.
        mSoundManager.setCurrentInstrument(InstrumentType.INSTRUMENT_PIANO);
        mSoundManager.setCurrentSound("piano");
    }

    @Test
    public void theMelodyPlaysToItsEndThenAgainUpToFine() {
        mSoundManager.setCurrentSong(song("twinkle", "3 0 t2 3 2 fine t1 2 0"));
        mSoundManager.playOrStopSong();
        PianoHost.idle(10000);
        // At tempo 60 the melody runs 1 + 2 + 1 seconds, then repeats the two notes before fine
        // for 1 + 2 more, ending well inside 10 seconds.
        assertEquals("[started, 55/1.0, 57/2.0, 59/1.0, 55/1.0, 57/2.0, finished]", mEvents.toString());

        mEvents.clear();
        mSoundManager.setCurrentSong(song("mary", "3 0 3 2"));
        mSoundManager.playOrStopSong();
        PianoHost.idle(10000);
        assertEquals("[started, 55/1.0, 57/1.0, finished]", mEvents.toString());
    }

    @Test
    public void aStopEndsTheMelodyWhenTheNotePlayingEnds() {
        mSoundManager.setCurrentSong(song("twinkle", "3 0 3 2 fine 2 0"));
        mSoundManager.playOrStopSong();
        PianoHost.idle(500);

        // This stop comes 500 ms into a one-second note, so finished arrives exactly when that
        // note ends at 1000 ms, and the second note never plays.
        mSoundManager.playOrStopSong();
        PianoHost.idle(499);
        assertEquals("[started, 55/1.0]", mEvents.toString());
        PianoHost.idle(1);
        assertEquals("[started, 55/1.0, finished]", mEvents.toString());
    }

    @Test
    public void aPauseUndoneWithinASecondGoesOnAndALongerOnePausesThePlayer() {
        mSoundManager.setCurrentInstrument(InstrumentType.INSTRUMENT_SONG);
        mSoundManager.setCurrentSong(song("twinkle", "3 0"));
        mSoundManager.playOrStopSong();
        PianoHost.idle(0);

        mSoundManager.pauseSong();
        PianoHost.idle(900);
        // The pause lasted 900 ms, under a second, so the player was never paused and no new
        // started event is sent.
        mSoundManager.resumeSong();
        PianoHost.idle(200);
        assertEquals(ShadowMediaPlayer.State.STARTED, mPlayer.getState());
        assertEquals("[started]", mEvents.toString());

        mSoundManager.pauseSong();
        PianoHost.idle(1000);
        // After a full second the player is paused; the resume restarts it and reports started
        // again.
        assertEquals(ShadowMediaPlayer.State.PAUSED, mPlayer.getState());
        mSoundManager.resumeSong();
        assertEquals(ShadowMediaPlayer.State.STARTED, mPlayer.getState());
        assertEquals("[started, started]", mEvents.toString());
    }

    @Test
    public void aPressWhileTheOtherPlayerRunsOnlyStopsIt() {
        mSoundManager.setCurrentSong(song("twinkle", "3 0 3 2"));
        mSoundManager.playOrStopSong();
        mSoundManager.setCurrentInstrument(InstrumentType.INSTRUMENT_SONG);

        // The melody is running when the instrument switches, so this press only stops it after
        // its first note and never starts the record player.
        mSoundManager.playOrStopSong();
        PianoHost.idle(10000);

        assertEquals("[started, 55/1.0, finished]", mEvents.toString());
        assertEquals(ShadowMediaPlayer.State.INITIALIZED, mPlayer.getState());
    }

    @Test
    public void aNewSongAfterARecordEndedPlaysItsOwnRecord() throws Exception {
        mSoundManager.setCurrentInstrument(InstrumentType.INSTRUMENT_SONG);
        mSoundManager.setCurrentSong(song("twinkle", "3 0"));
        mSoundManager.playOrStopSong();
        PianoHost.idle(PianoHost.RECORD_MS);

        mSoundManager.setCurrentSong(song("mary", "3 0"));
        mSoundManager.playOrStopSong();
        PianoHost.idle(0);

        assertEquals(ShadowMediaPlayer.State.STARTED, mPlayer.getState());
        assertEquals(DataSource.toDataSource("asset@" + PianoHost.offset("records/mary.wav")), mPlayer.getDataSource());
        assertEquals("[started, finished, started]", mEvents.toString());
    }

    @Test
    public void aMelodyResumedBeforeItsPausedNoteEndsKeepsItsPace() {
        mSoundManager.setCurrentSong(song("twinkle", "t3 3 0 t2 3 2 2 0"));
        mSoundManager.playOrStopSong();
        mSoundManager.pauseSong();
        // The first note lasts three seconds, and the 1500 ms pause ends before it does.
        PianoHost.idle(1500);

        mSoundManager.resumeSong();
        // The next note arrives within 1600 ms of the resume, that is, on the three-second
        // schedule from the start, so the paused time was not added to the paused note.
        PianoHost.idle(1600);
        assertEquals("[started, 55/3.0, started, 57/2.0]", mEvents.toString());
    }

    @Test
    public void aRecordPlaysAgainAfterAnErrorAndASongChosenWhilePausedWaitsForPlay() {
        mSoundManager.setCurrentInstrument(InstrumentType.INSTRUMENT_SONG);
        // A press before the song has loaded does nothing.
        mSoundManager.playOrStopSong();
        mSoundManager.setCurrentSong(song("twinkle", "3 0"));
        mSoundManager.playOrStopSong();
        PianoHost.idle(0);
        mPlayer.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        // After the error, the next press starts the record again rather than acting as a stop.
        mSoundManager.playOrStopSong();
        PianoHost.idle(0);
        assertEquals(ShadowMediaPlayer.State.STARTED, mPlayer.getState());

        mSoundManager.pauseSong();
        PianoHost.idle(1000);
        mSoundManager.setCurrentSong(song("mary", "3 0"));
        // The song changed while paused, so the resume starts nothing new and sends no event; only
        // the next press plays the new record.
        mSoundManager.resumeSong();
        PianoHost.idle(0);
        assertEquals("[started, finished, started]", mEvents.toString());
        mSoundManager.playOrStopSong();
        PianoHost.idle(0);
        assertEquals(ShadowMediaPlayer.State.STARTED, mPlayer.getState());
    }

    @Test
    public void aSoundChangedWhileLoadingLeavesOnlyTheNewPoolAndReleaseEndsThePlayers() {
        // The piano's load has not been delivered yet.
        mSoundManager.setCurrentSound("lesenka");
        // Once the pending load is delivered, a single pool is live, not one for the piano beside
        // one for the new sound.
        PianoHost.idle(0);
        assertEquals(1, NoteSoundPool.LIVE_POOLS.size());

        // A second manager plays a record, is paused and is then released, so release is checked
        // on a paused record player.
        SoundManagerImpl recordManager = new SoundManagerImpl(RuntimeEnvironment.getApplication());
        recordManager.setCurrentInstrument(InstrumentType.INSTRUMENT_SONG);
        recordManager.setCurrentSong(song("twinkle", "3 0"));
        recordManager.playOrStopSong();
        PianoHost.idle(0);
        recordManager.pauseSong();
        recordManager.release();

        mSoundManager.setCurrentSong(song("twinkle", "3 0 3 2"));
        mSoundManager.playOrStopSong();
        mSoundManager.release();
        PianoHost.idle(10000);
        // Releasing right after starting keeps the first note's event but no later note and no
        // finished event, and neither manager leaves a live pool.
        assertEquals("[started, 55/1.0]", mEvents.toString());
        assertEquals(0, NoteSoundPool.LIVE_POOLS.size());
    }
}
