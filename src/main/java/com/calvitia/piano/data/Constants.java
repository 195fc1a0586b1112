package com.calvitia.piano.data;

public class Constants {

    /**
     * The note keys, as MIDI note numbers of G3 A3 B3 C4 D4 E4 F4 G4: note index i (1 to 8) is
     * KEY_LIST[i - 1], and file i of R.array.sound_files plays KEY_LIST[i].
     */
    public static final int[] KEY_LIST = {55, 57, 59, 60, 62, 64, 65, 67};
}
