/*
 * Exposes the available sounds and the current instrument's sound, with listeners for a replaced
 * sound list and for a change of current sound; the current sound travels as a plain string, not
 * as a SoundData.
 */
package com.calvitia.piano.data;

import java.util.List;

public interface SoundDataManager {

    public List<SoundData> getSoundList();

    public String getCurrentSound();


    interface OnSoundListChangedListener {
        void onSoundListChanged(List<SoundData> soundDataList);
    }

    void addOnSoundListChangedListener(OnSoundListChangedListener listener);

    void removeOnSoundListChangedListener(OnSoundListChangedListener listener);


    interface OnCurrentSoundChangedListener {
        void onCurrentSoundChanged(String sound);
    }

    void addOnCurrentSoundChangedListener(OnCurrentSoundChangedListener listener);

    void removeOnCurrentSoundChangedListener(OnCurrentSoundChangedListener listener);

}
