/*
 * Mutable record of one instrument's type, display name and chosen sound; toString returns the
 * name, so list adapters show that name.
 */
package com.calvitia.piano.data;

public class InstrumentData {

    private InstrumentType mType;
    private String mName;
    private String mSound;

    public InstrumentData(InstrumentType type, String name, String sound) {
        mType = type;
        mName = name;
        mSound = sound;
    }

    public InstrumentType getType() {
        return mType;
    }

    public void setType(InstrumentType type) {
        mType = type;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getSound() {
        return mSound;
    }

    /**
     * DataManager changes the sound in place on the shared entry, so every holder of this object
     * sees the new value.
     */
    public void setSound(String sound) {
        mSound = sound;
    }

    @Override
    public String toString() {
        return getName();
    }
}
