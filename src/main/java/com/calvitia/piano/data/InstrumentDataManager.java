/*
 * Read access to the instrument list and the current instrument type, plus a listener group that
 * is told when the current type changes.
 */
package com.calvitia.piano.data;

import java.util.List;

public interface InstrumentDataManager {

    public List<InstrumentData> getInstrumentList();

    public InstrumentType getCurrentInstrument();


    void addOnCurrentInstrumentChangedListener(OnCurrentInstrumentChangedListener listener);

    void removeOnCurrentInstrumentChangedListener(OnCurrentInstrumentChangedListener listener);


    interface OnCurrentInstrumentChangedListener {
        void onCurrentInstrumentChanged(InstrumentType instrumentType);
    }
}
