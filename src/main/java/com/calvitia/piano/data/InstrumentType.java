/*
 * Instrument kinds; the constant names are stored as preference values and keys, so renaming a
 * constant loses the saved choices.
 */
package com.calvitia.piano.data;

public enum InstrumentType {

    INSTRUMENT_SONG,

    INSTRUMENT_PIANO,

    INSTRUMENT_LESENKA,

    INSTRUMENT_GITARA,

}
