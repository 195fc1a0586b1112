package com.calvitia.piano.instrument;

/**
 * The Instrument of several KeyViews shown as one, such as the guitar's strings.
 */
public class CombinedInstrumentWrapper extends InstrumentWithHandler {

    private final KeyView[] mKeyViews;

    public CombinedInstrumentWrapper(KeyView... keyViews) {
        mKeyViews = keyViews;
        for (KeyView keyView : mKeyViews) {
            keyView.setOnKeySelectedListener(new CombinedInstrumentWrapperKeyListener(this));
        }
    }

    @Override
    public void selectKey(int key, boolean selected) {
        // Each view shows only the keys it holds.
        for (KeyView keyView : mKeyViews) {
            keyView.selectKey(key, selected);
        }
    }
}
