/*
 * Keeps one Instrument per type and forwards key selections to the one for the current type. It
 * follows the current type by acting as a listener for instrument changes on the data side.
 * Selections made before a current type is set, or before an instrument is registered for that
 * type, are dropped without error.
 */
package com.calvitia.piano.data;

import com.calvitia.piano.instrument.Instrument;
import com.calvitia.piano.util.L;

import java.util.HashMap;
import java.util.Map;

public class InstrumentManagerImpl implements InstrumentManager, InstrumentDataManager.OnCurrentInstrumentChangedListener {

    private InstrumentType mCurrentInstrument;

    /**
     * Registering again for the same type replaces the earlier instrument.
     */
    private Map<InstrumentType, Instrument> mInstruments = new HashMap<>();


    @Override
    public void setCurrentInstrument(InstrumentType currentInstrument) {
        L.d("piano_log", "currentInstrument = " + currentInstrument);
        mCurrentInstrument = currentInstrument;
    }

    @Override
    public void setInstrumentForType(InstrumentType type, Instrument instrument) {
        L.d("piano_log", "type = " + type + ", instrument = " + instrument);
        mInstruments.put(type, instrument);
    }

    @Override
    public void selectKey(int key, boolean selected) {
        // The lookup happens on every call, so an instrument registered later or a type changed
        // later takes effect at the next key.
        Instrument instrument = mInstruments.get(mCurrentInstrument);
        L.d("piano_log", "instrument = " + instrument + ", key = " + key + ", selected = " + selected);

        if (instrument != null) {
            instrument.selectKey(key, selected);
        }
    }

    @Override
    public void selectKeyForTime(int key, double time) {
        Instrument instrument = mInstruments.get(mCurrentInstrument);
        L.d("piano_log", "instrument = " + instrument + ", key = " + key + ", seconds = " + time);

        if (instrument != null) {
            instrument.selectKeyForTime(key, time);
        }
    }

    @Override
    public void onCurrentInstrumentChanged(InstrumentType instrumentType) {
        setCurrentInstrument(instrumentType);
    }
}
