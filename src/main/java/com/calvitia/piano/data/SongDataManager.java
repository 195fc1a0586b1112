/*
 * Exposes the song list and the current Song, with two listener groups: one for a replaced song
 * list and one for a new current song.
 */
package com.calvitia.piano.data;

import com.calvitia.piano.db.SongData;
import com.calvitia.piano.song.Song;

import java.util.List;

public interface SongDataManager {

    public List<SongData> getSongList();

    public Song getCurrentSong();


    void addOnSongListChangedListener(OnSongListChangedListener listener);

    void removeOnSongListChangedListener(OnSongListChangedListener listener);


    interface OnSongListChangedListener {
        void onSongListChanged(List<SongData> songDataList);
    }


    void addOnCurrentSongChangedListener(OnCurrentSongChangedListener listener);

    void removeOnCurrentSongChangedListener(OnCurrentSongChangedListener listener);

    /**
     * Called with the full Song object rather than its key.
     */
    interface OnCurrentSongChangedListener {
        void onCurrentSongChanged(Song song);
    }

}
