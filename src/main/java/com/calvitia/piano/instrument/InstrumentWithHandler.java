package com.calvitia.piano.instrument;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

/**
 * An Instrument that deselects a key selected for a time through a Handler, and hands the touches
 * of its keys on to its listener.
 */
public abstract class InstrumentWithHandler implements Instrument {

    private Handler mHandler = new Handler();

    /**
     * The pending deselection of each key, so a key selected again before its time ends stays
     * selected until the later time ends.
     */
    private Map<Integer, Runnable> mDeselections = new HashMap<>();

    private OnKeySelectedListener mListener;

    @Override
    public void setOnKeySelectedListener(OnKeySelectedListener listener) {
        mListener = listener;
    }

    /**
     * A key of the instrument's views went down or up: it shows so, and the listener hears of it.
     */
    void handleKeySelected(int key, boolean isDown) {
        selectKey(key, isDown);
        if (mListener != null) {
            mListener.onKeySelected(key, isDown);
        }
    }

    @Override
    public void selectKeyForTime(int key, double time) {
        Runnable deselection = new InstrumentWithHandlerRunnable(key, this);
        Runnable previous = mDeselections.put(key, deselection);
        if (previous != null) {
            mHandler.removeCallbacks(previous);
        }

        selectKey(key, true);
        mHandler.postDelayed(deselection, (long) (1000 * time));
    }

    void handleKey(int key) {
        mDeselections.remove(key);
        selectKey(key, false);
    }
}
