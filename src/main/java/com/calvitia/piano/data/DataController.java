/*
 * Groups access to the instrument, sound and song managers behind one interface.
 */
package com.calvitia.piano.data;

public interface DataController {

    InstrumentManager getInstrumentManager();

    SoundDataManager getSoundDataManager();

    SongDataManager getSongDataManager();


}
