/*
 * Adapts a single KeyView to InstrumentWithHandler. The view's touches go to an
 * InstrumentWrapperKeyListener built on this wrapper, and selectKey passes straight through to the
 * view.
 */
package com.calvitia.piano.instrument;

/**
 * The Instrument of one KeyView.
 */
public class InstrumentWrapper extends InstrumentWithHandler {

    private final KeyView mKeyView;

    public InstrumentWrapper(KeyView keyView) {
        mKeyView = keyView;
        mKeyView.setOnKeySelectedListener(new InstrumentWrapperKeyListener(this));
    }

    @Override
    public void selectKey(int key, boolean selected) {
        mKeyView.selectKey(key, selected);
    }
}
