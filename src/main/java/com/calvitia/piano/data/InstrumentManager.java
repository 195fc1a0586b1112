/*
 * Routes key selections to the Instrument registered for the current type, either switched on or
 * off or held for a given time.
 */
package com.calvitia.piano.data;

import com.calvitia.piano.instrument.Instrument;

public interface InstrumentManager {

    public void setCurrentInstrument(InstrumentType type);

    public void setInstrumentForType(InstrumentType type, Instrument instrument);

    public void selectKey(int key, boolean selected);

    public void selectKeyForTime(int key, double time);

}
