/*
 * Parses note strings into Song objects and checks keys, durations, repeats, the fine mark and the
 * tempo factor, as a plain JUnit test without Robolectric.
 */
package com.calvitia.piano.song;

import com.calvitia.piano.data.Constants;
import com.calvitia.piano.db.SongEntity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SongTest {

    private static Song parse(String notes, int tempo) {
        return Song.parse(new SongEntity("1.01", "name", "text", "image", "record", notes, tempo));
    }

    /**
     * Renders each note as key/duration, space separated, for example "55/1.0 57/2.0".
     */
    private static String keysAndDurations(Song song) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < song.size(); ++i) {
            Song.Note note = song.getNote(i);
            result.append(note.getIndex()).append('/').append(note.getDuration()).append(' ');
        }
        return result.toString().trim();
    }

    @Test
    public void eachStringAndFretPairGivesItsNoteKey() {
        Song song = parse("3 0, 3 2, 2 0, 2 1, 2 3, 1 0, 1 1, 1 3", 60);

        assertEquals(Constants.KEY_LIST.length, song.size());
        for (int i = 0; i < song.size(); ++i) {
            assertEquals(Constants.KEY_LIST[i], song.getNote(i).getIndex());
        }
    }

    @Test
    public void tSetsTheDurationOfTheNotesAfterIt() {
        // Durations start at 1.0; t2 makes the next two notes 2.0, and t0.5 makes the last one
        // 0.5.
        assertEquals("55/1.0 55/2.0 57/2.0 59/0.5", keysAndDurations(parse("3 0 t2 3 0 3 2 t0.5 2 0", 60)));
    }

    @Test
    public void bracesRepeatTheirNotesInnermostFirstAndAnUnmatchedCloseRepeatsAll() {
        // The inner braces double 59, then the outer ones repeat 57 59 59, giving 55 followed by
        // that group twice; a lone close brace repeats 55 57 from the start.
        Song nested = parse("3 0 { 3 2 { 2 0 } }", 60);
        assertEquals("55/1.0 57/1.0 59/1.0 59/1.0 57/1.0 59/1.0 59/1.0", keysAndDurations(nested));

        Song unmatched = parse("3 0 3 2 }", 60);
        assertEquals("55/1.0 57/1.0 55/1.0 57/1.0", keysAndDurations(unmatched));
    }

    @Test
    public void fineMarksTheNoteCountBeforeIt() {
        assertEquals(2, parse("3 0 3 2 fine 2 0", 60).getFine());
        assertEquals(-1, parse("3 0 3 2 2 0", 60).getFine());
    }

    @Test
    public void theTempoTurnsBeatsIntoSeconds() {
        // At tempo 120 a beat lasts 60 / 120 = 0.5 seconds.
        assertEquals(0.5, parse("3 0", 120).getFactor(), 1e-9);
    }
}
