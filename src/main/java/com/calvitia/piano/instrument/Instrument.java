package com.calvitia.piano.instrument;

/**
 * An instrument page's keys: it shows keys selected and reports touched keys to its listener.
 */
public interface Instrument {

    interface OnKeySelectedListener {
        /**
         * selected is true when the key goes down and false when it goes up.
         */
        void onKeySelected(int key, boolean selected);
    }

    void setOnKeySelectedListener(OnKeySelectedListener listener);

    void selectKey(int key, boolean selected);

    /**
     * Shows the key selected for time seconds.
     */
    void selectKeyForTime(int key, double time);
}
