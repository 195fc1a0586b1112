package com.calvitia.piano.db;

/**
 * The song list's light view of a song row: its key and name. SongDataDao is generated for it.
 */
public class SongData {

    private String mKey;
    private String mName;

    public SongData() {
    }

    public SongData(String key, String name) {
        mKey = key;
        mName = name;
    }

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        // The song list shows each item through toString().
        return getName();
    }
}
