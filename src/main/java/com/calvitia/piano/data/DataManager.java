/*
 * Holds the app's shared selection state: the instrument list and current instrument, the song
 * list with the chosen song key and loaded songs, and the sound list with each instrument's chosen
 * sound. Each list is mirrored in a lookup map that is rebuilt whenever the list is replaced.
 * Selection setters skip a value equal to the current one, save the new choice through
 * PreferencesHelper and then call the matching listeners in registration order. List setters only
 * skip the same list object, then notify. The constructor reads resources and preferences through
 * App.getInstance(), so App.onCreate must have run first.
 */
package com.calvitia.piano.data;

import android.content.res.Resources;

import com.calvitia.piano.R;
import com.calvitia.piano.application.App;
import com.calvitia.piano.db.SongData;
import com.calvitia.piano.song.Song;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataManager implements InstrumentDataManager, SongDataManager, SoundDataManager {

    private final PreferencesHelper mPreferencesHelper;

    /**
     * Read from preferences at construction and changed only by setCurrentInstrumentPosition; it
     * is also the key into mInstrumentMap for the current sound.
     */
    private InstrumentType mCurrentInstrument;

    private List<InstrumentData> mInstrumentList;
    /**
     * Holds the same InstrumentData objects as mInstrumentList, so a sound set on an entry found
     * here is also seen through getInstrumentList.
     */
    private Map<InstrumentType, InstrumentData> mInstrumentMap = new HashMap<>();


    private List<SongData> mSongList;
    /**
     * Song key to SongData, used only to turn the chosen key into a display name.
     */
    private Map<String, SongData> mSongMap = new HashMap<>();
    /**
     * The chosen song's key; it may name a song that has not been loaded yet, and then
     * mCurrentSong keeps the earlier song.
     */
    private String mCurrentSongKey;

    private Song mCurrentSong;
    /**
     * Loaded songs by key; a song stays cached once passed to setCurrentSong, even if it did not
     * become current.
     */
    private Map<String, Song> mSongCache = new HashMap<>();

    private List<SoundData> mSoundList;
    /**
     * Sound path to SoundData, used only to turn the current sound into a display name.
     */
    private Map<String, SoundData> mSoundMap = new HashMap<>();

    private List<OnSongListChangedListener> mSongListListeners = new ArrayList<>();
    private List<OnSoundListChangedListener> mSoundListListeners = new ArrayList<>();

    private List<OnCurrentInstrumentChangedListener> mCurrentInstrumentListeners = new ArrayList<>();
    private List<OnCurrentSongChangedListener> mCurrentSongListeners = new ArrayList<>();
    private List<OnCurrentSoundChangedListener> mCurrentSoundListeners = new ArrayList<>();

    public DataManager() {
        mPreferencesHelper = PreferencesHelper.getInstance();

        initInstrumentList();

        initCurrentData();
    }

    private void initInstrumentList() {
        List<InstrumentData> instrumentList = createInstrumentList();
        setInstrumentList(instrumentList);
    }

    /**
     * Pairs each type with the entry at the same index in the two string arrays, so both arrays
     * must follow this type order and hold at least four entries; for example, INSTRUMENT_PIANO
     * takes index 1 of each array.
     */
    private List<InstrumentData> createInstrumentList() {
        InstrumentType[] instrumentTypeArray = new InstrumentType[]{
                InstrumentType.INSTRUMENT_SONG,
                InstrumentType.INSTRUMENT_PIANO,
                InstrumentType.INSTRUMENT_LESENKA,
                InstrumentType.INSTRUMENT_GITARA};

        Resources resources = App.getInstance().getResources();

        String[] instrumentNameArray = resources.getStringArray(R.array.instrum_names);
        String[] instrumentSoundArray = resources.getStringArray(R.array.instrum_sounds);

        List<InstrumentData> instrumentList = new ArrayList<>();


        for (int i = 0; i < instrumentTypeArray.length; ++i) {
            // A sound saved for this type wins; otherwise the array's default sound is used.
            String currentInstrumentSound = mPreferencesHelper.getInstrumentSound(instrumentTypeArray[i], instrumentSoundArray[i]);

            InstrumentData instrumentData = new InstrumentData(instrumentTypeArray[i], instrumentNameArray[i], currentInstrumentSound);
            instrumentList.add(instrumentData);
        }

        return instrumentList;
    }

    private void initCurrentData() {
        mCurrentInstrument = mPreferencesHelper.getCurrentInstrument();
        // Falls back to the default song key when none has been saved.
        mCurrentSongKey = mPreferencesHelper.getCurrentSong();
    }


    @Override
    public List<InstrumentData> getInstrumentList() {
        return mInstrumentList;
    }

    public void setInstrumentList(List<InstrumentData> instrumentList) {
        // Identity check: passing the same list object again skips the map rebuild, so edits made
        // in place to that list are not reindexed.
        if (mInstrumentList == instrumentList) {
            return;
        }

        mInstrumentList = instrumentList;
        syncInstrumentMap();
    }

    private void syncInstrumentMap() {
        mInstrumentMap.clear();

        // If two entries share a type, the later one wins in the map.
        for (InstrumentData instrumentData : mInstrumentList) {
            InstrumentType instrumentType = instrumentData.getType();
            mInstrumentMap.put(instrumentType, instrumentData);
        }
    }


    @Override
    public InstrumentType getCurrentInstrument() {
        return mCurrentInstrument;
    }

    /**
     * Linear scan over the list; returns -1 when the current type appears in no entry.
     */
    public int getCurrentInstrumentPosition() {
        for (int i = 0; i < mInstrumentList.size(); ++i) {
            InstrumentData instrumentData = mInstrumentList.get(i);
            InstrumentType instrumentType = instrumentData.getType();

            if (mCurrentInstrument.equals(instrumentType)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * position must be a valid index. When the type changes, the choice is saved, then instrument
     * listeners run, then sound listeners receive the new instrument's own sound, because the
     * current sound follows the instrument. Moving from piano to guitar fires
     * onCurrentInstrumentChanged(INSTRUMENT_GITARA), then onCurrentSoundChanged with the guitar
     * entry's sound.
     */
    public void setCurrentInstrumentPosition(int position) {
        InstrumentData instrumentData =  mInstrumentList.get(position);
        InstrumentType instrumentType = instrumentData.getType();

        if (mCurrentInstrument.equals(instrumentType)) {
            return;
        }

        mCurrentInstrument = instrumentType;
        mPreferencesHelper.setCurrentInstrument(instrumentType);

        notifyCurrentInstrumentChanged(instrumentType);

        String currentInstrumentSound = instrumentData.getSound();
        notifyCurrentSoundChanged(currentInstrumentSound);
    }

    @Override
    public void addOnCurrentInstrumentChangedListener(OnCurrentInstrumentChangedListener listener) {
        // Null listeners are dropped; a listener added twice is called twice per change.
        if (listener != null) {
            mCurrentInstrumentListeners.add(listener);
        }
    }

    @Override
    public void removeOnCurrentInstrumentChangedListener(OnCurrentInstrumentChangedListener listener) {
        mCurrentInstrumentListeners.remove(listener);
    }

    private void notifyCurrentInstrumentChanged(InstrumentType instrumentType) {
        for (OnCurrentInstrumentChangedListener listener : mCurrentInstrumentListeners) {
            listener.onCurrentInstrumentChanged(instrumentType);
        }
    }


    @Override
    public List<SongData> getSongList() {
        return mSongList;
    }

    public void setSongList(List<SongData> songList) {
        // Same-object check as for instruments; a null list is accepted and just empties the map.
        if (mSongList == songList) {
            return;
        }

        mSongList = songList;
        syncSongMap();

        // Listeners receive the stored list object itself.
        notifySongListChanged(mSongList);
    }

    private void syncSongMap() {
        mSongMap.clear();

        if (mSongList == null) {
            return;
        }

        for (SongData songData : mSongList) {
            mSongMap.put(songData.getKey(), songData);
        }
    }


    public String getCurrentSongKey() {
        return mCurrentSongKey;
    }

    /**
     * The key is saved before any song exists for it. A song not yet cached gives null here, which
     * setCurrentSong ignores, so the current song changes only when that song is later passed to
     * setCurrentSong.
     */
    public void setCurrentSongKey(String songKey) {
        if (mCurrentSongKey.equals(songKey)) {
            return;
        }

        mCurrentSongKey = songKey;
        mPreferencesHelper.setCurrentSong(mCurrentSongKey);
        Song currentSong = mSongCache.get(mCurrentSongKey);
        setCurrentSong(currentSong);
    }

    public String getCurrentSongName() {
        String currentSongKey = getCurrentSongKey();
        SongData songData = mSongMap.get(currentSongKey);
        // Falls back to the raw key, so before the song list arrives the name shown is the key
        // itself.
        return songData != null ? songData.getName() : currentSongKey;
    }


    @Override
    public Song getCurrentSong() {
        return mCurrentSong;
    }

    public void setCurrentSong(Song song) {
        if (song == null || song == mCurrentSong) {
            return;
        }

        // Cached before the key check so that a song loaded for another key is already available
        // when that key is chosen later.
        mSongCache.put(song.getKey(), song);

        // Only a song matching the selected key becomes current
        if (!song.getKey().equals(getCurrentSongKey())) {
            return;
        }

        mCurrentSong = song;

        notifyCurrentSongChanged(mCurrentSong);
    }

    /**
     * True once a Song for the chosen key has passed through setCurrentSong.
     */
    public boolean isCurrentSongLoaded() {
        return mSongCache.containsKey(getCurrentSongKey());
    }

    @Override
    public void addOnSongListChangedListener(OnSongListChangedListener listener) {
        if (listener != null) {
            mSongListListeners.add(listener);
        }
    }

    @Override
    public void removeOnSongListChangedListener(OnSongListChangedListener listener) {
        mSongListListeners.remove(listener);
    }

    private void notifySongListChanged(List<SongData> songList) {
        for (OnSongListChangedListener listener : mSongListListeners) {
            listener.onSongListChanged(songList);
        }
    }


    @Override
    public void addOnCurrentSongChangedListener(OnCurrentSongChangedListener listener) {
        if (listener != null) {
            mCurrentSongListeners.add(listener);
        }
    }

    @Override
    public void removeOnCurrentSongChangedListener(OnCurrentSongChangedListener listener) {
        mCurrentSongListeners.remove(listener);
    }

    private void notifyCurrentSongChanged(Song song) {
        for (OnCurrentSongChangedListener listener : mCurrentSongListeners) {
            listener.onCurrentSongChanged(song);
        }
    }


    @Override
    public List<SoundData> getSoundList() {
        return mSoundList;
    }

    public void setSoundList(List<SoundData> soundList) {
        // Same-object check as for songs; a null list empties the map.
        if (mSoundList == soundList) {
            return;
        }

        mSoundList = soundList;
        syncSoundMap();

        notifySoundListChanged(mSoundList);
    }

    private void syncSoundMap() {
        mSoundMap.clear();

        if (mSoundList == null) {
            return;
        }

        for (SoundData soundData : mSoundList) {
            // Keyed by path because getCurrentSoundName looks up the current sound string as a
            // path.
            mSoundMap.put(soundData.getPath(), soundData);
        }
    }


    @Override
    public void addOnSoundListChangedListener(OnSoundListChangedListener listener) {
        if (listener != null) {
            mSoundListListeners.add(listener);
        }
    }

    @Override
    public void removeOnSoundListChangedListener(OnSoundListChangedListener listener) {
        mSoundListListeners.remove(listener);
    }

    private void notifySoundListChanged(List<SoundData> soundList) {
        for (OnSoundListChangedListener listener : mSoundListListeners) {
            listener.onSoundListChanged(soundList);
        }
    }


    @Override
    public String getCurrentSound() {
        // Each instrument keeps its own sound, so switching instruments changes this result
        // without any sound setter being called.
        InstrumentData instrumentData = mInstrumentMap.get(mCurrentInstrument);
        return instrumentData.getSound();
    }

    /**
     * Changes only the current instrument's entry, saves the sound under that instrument's type
     * and notifies; setting the same sound again does nothing.
     */
    public void setCurrentSound(String sound) {
        InstrumentData instrumentData = mInstrumentMap.get(mCurrentInstrument);

        if (instrumentData.getSound().equals(sound)) {
            return;
        }

        instrumentData.setSound(sound);
        mPreferencesHelper.setInstrumentSound(mCurrentInstrument, sound);

        notifyCurrentSoundChanged(sound);
    }

    public String getCurrentSoundName() {
        String sound = getCurrentSound();
        SoundData soundData = mSoundMap.get(sound);

        // Falls back to the sound string itself when it matches no path in the sound list.
        return soundData != null ? soundData.getName() : sound;
    }

    @Override
    public void addOnCurrentSoundChangedListener(OnCurrentSoundChangedListener listener) {
        if (listener != null) {
            mCurrentSoundListeners.add(listener);
        }
    }

    @Override
    public void removeOnCurrentSoundChangedListener(OnCurrentSoundChangedListener listener) {
        mCurrentSoundListeners.remove(listener);
    }

    private void notifyCurrentSoundChanged(String sound) {
        for (OnCurrentSoundChangedListener listener : mCurrentSoundListeners) {
            listener.onCurrentSoundChanged(sound);
        }
    }


}
