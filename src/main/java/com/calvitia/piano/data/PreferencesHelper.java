/*
 * Saves the current instrument, the current song key and each instrument's sound in one private
 * SharedPreferences file. The single instance is built when the class is first loaded, using
 * App.getInstance(), so the class must not be touched before App.onCreate has set that instance.
 */
package com.calvitia.piano.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvitia.piano.application.App;

public class PreferencesHelper {

    private static final String PREFERENCE_FILE_KEY = "com.calvitia.piano.PREFERENCE_FILE_KEY";

    private static final String CURRENT_SONG_KEY = "current_song";

    private static final String CURRENT_INSTRUMENT_KEY = "current_instrument";


    /**
     * Defaults returned when nothing has been saved: piano as the instrument, and this fixed song
     * key.
     */
    private static final InstrumentType defInstrument = InstrumentType.INSTRUMENT_PIANO;

    private static final String defKey = "1.01";


    private static PreferencesHelper mInstance = new PreferencesHelper(App.getInstance());


    public static PreferencesHelper getInstance() {
        return mInstance;
    }


    private final SharedPreferences mPreferences;

    private PreferencesHelper(Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCE_FILE_KEY, Context.MODE_PRIVATE);
    }

    public InstrumentType getCurrentInstrument() {
        // Stored as the enum constant's name; a stored string that names no constant makes valueOf
        // throw IllegalArgumentException.
        String currentInstrumentStr = mPreferences.getString(CURRENT_INSTRUMENT_KEY, String.valueOf(defInstrument));
        return InstrumentType.valueOf(currentInstrumentStr);
    }

    public void setCurrentInstrument(InstrumentType instrumentType) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(CURRENT_INSTRUMENT_KEY, String.valueOf(instrumentType));
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after already sees the new value.
        editor.apply();
    }

    public String getCurrentSong() {
        return mPreferences.getString(CURRENT_SONG_KEY, defKey);
    }

    public void setCurrentSong(String key) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(CURRENT_SONG_KEY, key);
        editor.apply();
    }


    // The sound of each instrument is stored under the instrument type's name
    public String getInstrumentSound(InstrumentType instrumentType, String defSound) {
        return mPreferences.getString(String.valueOf(instrumentType), defSound);
    }

    public void setInstrumentSound(InstrumentType instrumentType, String sound) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(String.valueOf(instrumentType), sound);
        editor.apply();
    }

}
