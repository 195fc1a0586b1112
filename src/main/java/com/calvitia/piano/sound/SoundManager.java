package com.calvitia.piano.sound;

import com.calvitia.piano.data.InstrumentType;
import com.calvitia.piano.song.Song;

/**
 * Plays single notes with the current instrument and a whole song, with pause and resume.
 */
public interface SoundManager {
    void setCurrentInstrument(InstrumentType instrumentType);
    void setCurrentSong(Song song);
    void setCurrentSound(String sound);

    void playNote(int note);
    /**
     * duration is in seconds in SoundManagerImpl.
     */
    void playNoteForTime(int note, double duration);

    /**
     * Stops the song if it is playing, otherwise starts it.
     */
    void playOrStopSong();
    void pauseSong();
    void resumeSong();

    void setOnPlayingChangedListener(OnPlayingChangedListener listener);

    /**
     * Callbacks for different actions of note playing
     */
    interface OnPlayingChangedListener {
        /**
         * Called when playing song is started.
         *
         */
        void onSongStarted();

        /**
         * Called when playing song is finished.
         */
        void onSongFinished();

        /**
         * Notifies listener about playing next note.
         *
         * @param note Note index.
         * @param duration Duration of note.
         */
        void onNotePlaying(int note, double duration);
    }

}
