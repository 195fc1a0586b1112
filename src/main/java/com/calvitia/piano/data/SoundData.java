package com.calvitia.piano.data;

/**
 * One sound: its folder under R.string.sound_dir, which is the form of the per-instrument sound
 * strings, and its name.
 */
public class SoundData {

    private String mPath;
    private String mName;

    public SoundData(String path, String name) {
        mPath = path;
        mName = name;
    }

    public String getPath() {
        return mPath;
    }

    public String getName() {
        return mName;
    }

    @Override
    public String toString() {
        // The sound list shows each item through toString().
        return getName();
    }
}
