/*
 * Turns a stored SongEntity into a note list plus metadata. Song.parse runs a fresh Parser that
 * scans the entity's note string once. The Parser builds Note objects from pairs of numbers,
 * repeats braced sections and records where "fine" appears. It then hands the finished list and
 * that position to a private Song constructor. Song passes name, text, image, key and record
 * through to the entity and keeps a factor derived from the tempo.
 */
package com.calvitia.piano.song;

import com.calvitia.piano.data.Constants;
import com.calvitia.piano.db.SongEntity;

import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.List;
import java.util.Stack;

public class Song {
    public static Song parse(SongEntity entity) {
        // A new Parser per call keeps the token, duration and repeat-stack state of one song from
        // leaking into another.
        return new Parser().parse(entity);
    }

    /**
     * Notes built by the parser hold a value taken from Constants.KEY_LIST, not the 1–8 position,
     * and the duration in force when they were added.
     */
    public static class Note {
        private int mIndex;
        private double mDuration;

        public Note() {
        }

        public Note(int index, double duration) {
            mIndex = index;
            mDuration = duration;
        }

        /**
         * Used when a braced section is repeated, so each repeated note is a separate object that
         * can be changed on its own.
         */
        public Note(Note note) {
            mIndex = note.mIndex;
            mDuration = note.mDuration;
        }

        public int getIndex() {
            return mIndex;
        }

        public void setIndex(int index) {
            mIndex = index;
        }

        public double getDuration() {
            return mDuration;
        }

        public void setDuration(double duration) {
            mDuration = duration;
        }
    }

    private static class Parser {
        private List<Note> mNotes = new ArrayList<Note>();
        /**
         * Holds the note count at each open '{', popped by the matching '}'; a stack lets nested
         * repeats pair correctly.
         */
        private Stack<Integer> mDupStack = new Stack<Integer>();
        /**
         * mToken holds either a pending first number or the character code of 't'; mFine stays -1
         * unless "fine" appears.
         */
        private int mToken, mFine = -1;
        private boolean mHasToken = false;
        /**
         * Applies to every note added until a later 't' value replaces it.
         */
        private double mDuration = 1;

        public Song parse(SongEntity entity) {
            addString(entity.getNotes());
            Song song = new Song(entity);
            song.setNotes(mNotes);
            song.setFine(mFine);
            return song;
        }

        /**
         * Characters other than braces, "fine", 't', digits and '.' are skipped, so spaces only
         * separate numbers: "1 3" is note 1 with shift 3, while "13" is one number. Example "t0.5
         * 2 1 3 0": 't' and 0.5 set the duration to 0.5, 2 and 1 add position 4, and 3 and 0 add
         * position 1. A first number left pending at the end adds nothing.
         */
        public void addString(String string) {
            final int length = string.length();
            for (int i = 0; i < length; i++) {
                switch (string.charAt(i)) {
                    case '{':
                        addDupIndex();
                        break;
                    case '}':
                        // With no open brace takeDupIndex returns 0, so a stray '}' repeats every
                        // note so far.
                        duplicateFrom(takeDupIndex());
                        break;
                    case 'f':
                        if (string.startsWith("fine", i)) {
                            markFine();
                            // Puts i on the final 'e' so the loop increment steps past the whole
                            // word; an 'f' that does not start "fine" is ignored.
                            i += 3;
                        }
                        break;
                    case 't':
                        // Stores the character code of 't' as the pending token, so the next
                        // number is read as a duration instead of a note.
                        setToken('t');
                        break;
                    case '.':
                    case '0':
                    case '1':
                    case '2':
                    case '3':
                    case '4':
                    case '5':
                    case '6':
                    case '7':
                    case '8':
                    case '9': {
                        double x;
                        {
                            // Extends j over a run of digits and dots; a lone dot or a run with
                            // two dots makes parseDouble throw NumberFormatException.
                            int j = i + 1;
                            for (boolean isDone = false; !isDone && j < length; ) {
                                switch (string.charAt(j)) {
                                    case '.':
                                    case '0':
                                    case '1':
                                    case '2':
                                    case '3':
                                    case '4':
                                    case '5':
                                    case '6':
                                    case '7':
                                    case '8':
                                    case '9':
                                        j++;
                                        break;
                                    default:
                                        isDone = true;
                                }
                            }
                            x = Double.parseDouble(string.substring(i, j));
                            // Leaves i on the number's last character so the for loop's increment
                            // resumes right after it.
                            i = j - 1;
                        }

                        if (!hasToken()) {
                            // First number of a pair: its floor is kept as the note until the
                            // shift arrives, so 2.7 acts as 2.
                            setToken((int) Math.floor(x));
                        } else {
                            // Second number: after 't' it is an unfloored duration; otherwise its
                            // floor is the shift paired with the stored note.
                            final int takenToken = takeToken();
                            switch (takenToken) {
                                case 't':
                                    setDuration(x);
                                    break;
                                default:
                                    final int token = (int) Math.floor(x);
                                    addNote(takenToken, token);
                                    break;
                            }
                        }
                    }
                    break;
                }
            }
        }

        public void addDupIndex() {
            mDupStack.push(mNotes.size());
        }

        public int takeDupIndex() {
            try {
                return mDupStack.pop();
            } catch (EmptyStackException ex) {
            }
            return 0;
        }

        /**
         * Size is read once, so only notes present before the call are copied. For example, "{1 0
         * {2 0}}" gives A B B after the inner brace and A B B A B B after the outer.
         */
        public void duplicateFrom(int index) {
            final int size = mNotes.size();
            for (; index < size; index++) {
                mNotes.add(new Note(mNotes.get(index)));
            }
        }

        public void markFine() {
            // Records how many notes come before "fine"; a later "fine" overwrites an earlier one.
            mFine = mNotes.size();
        }

        public boolean hasToken() {
            return mHasToken;
        }

        public void setToken(int token) {
            mHasToken = true;
            mToken = token;
        }

        /**
         * Clears the pending flag so each stored token is consumed by exactly one following
         * number; returns 0 when nothing is pending.
         */
        public int takeToken() {
            if (!mHasToken) {
                return 0;
            }

            mHasToken = false;
            return mToken;
        }

        public double getDuration() {
            return mDuration;
        }

        public void setDuration(double duration) {
            mDuration = duration;
        }

        public void addNote(int note, int shift) {
            mNotes.add(new Note(calcNoteKey(note, shift), getDuration()));
        }

        /**
         * Maps the 1-based position to KEY_LIST; an unlisted pair gives 0 and so KEY_LIST[-1],
         * which throws ArrayIndexOutOfBoundsException.
         */
        public static int calcNoteKey(int note, int shift) {
            return Constants.KEY_LIST[calcNoteIndex(note, shift) - 1];
        }

        /**
         * Valid pairs cover positions 1 to 8. Note 3 with shift 0 or 2 gives 1 or 2. Note 2 with
         * shift 0, 1 or 3 gives 3 to 5, and note 1 with the same shifts gives 6 to 8.
         */
        public static int calcNoteIndex(int note, int shift) {
            switch (note) {
                case 1:
                    switch (shift) {
                        case 0:
                            return 6;
                        case 1:
                            return 7;
                        case 3:
                            return 8;
                        default:
                            return 0;
                    }
                case 2:
                    switch (shift) {
                        case 0:
                            return 3;
                        case 1:
                            return 4;
                        case 3:
                            return 5;
                        default:
                            return 0;
                    }
                case 3:
                    switch (shift) {
                        case 0:
                            return 1;
                        case 2:
                            return 2;
                        default:
                            return 0;
                    }
                default:
                    return 0;
            }
        }
    }

    private SongEntity mEntity;
    /**
     * Set from the tempo in the constructor; setFactor can replace it afterwards.
     */
    private double mFactor = 1;
    private List<Note> mNotes;
    private int mFine = -1;

    private Song(SongEntity entity) {
        mEntity = entity;
        // 60D keeps the division in floating point, e.g. tempo 120 gives 0.5 and tempo 90 gives
        // about 0.667.
        mFactor = 60D / mEntity.getTempo();
    }

    public String getKey() {
        return mEntity.getKey();
    }

    public String getName() {
        return mEntity.getName();
    }

    public String getText() {
        return mEntity.getText();
    }

    public String getImage() {
        return mEntity.getImage();
    }

    public String getRecord() {
        return mEntity.getRecord();
    }

    public double getFactor() {
        return mFactor;
    }

    public void setFactor(double factor) {
        mFactor = factor;
    }

    /**
     * Both accessors treat an unset note list as empty; getNote still throws for a position
     * outside 0 to size()-1.
     */
    public int size() {
        return mNotes != null ? mNotes.size() : 0;
    }

    public Note getNote(int position) {
        return mNotes != null ? mNotes.get(position) : null;
    }

    private List<Note> getNotes() {
        return mNotes;
    }

    private void setNotes(List<Note> notes) {
        mNotes = notes;
    }

    /**
     * Returns -1 when the note string had no "fine", otherwise the number of notes that came
     * before it.
     */
    public int getFine() {
        return mFine;
    }

    private void setFine(int fine) {
        mFine = fine;
    }
}
