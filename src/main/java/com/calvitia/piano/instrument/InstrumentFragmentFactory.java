/*
 * Maps an instrument type to its page. The song type gets a SongFragment, and every other type
 * gets an InstrumentFragment carrying the vertical-piano flag fixed at construction.
 */
package com.calvitia.piano.instrument;

import android.support.v4.app.Fragment;

import com.calvitia.piano.data.InstrumentType;

/**
 * Makes the page of each instrument type.
 */
public class InstrumentFragmentFactory {

    private final boolean mIsVerticalPiano;

    public InstrumentFragmentFactory(boolean isVerticalPiano) {
        mIsVerticalPiano = isVerticalPiano;
    }

    public Fragment createInstrumentFragment(InstrumentType type) {
        if (type == InstrumentType.INSTRUMENT_SONG) {
            return SongFragment.newInstance();
        }
        return InstrumentFragment.newInstance(type, mIsVerticalPiano);
    }
}
