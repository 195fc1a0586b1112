/*
 * Routes key presses to one SoundHelper per instrument and plays the current song in one of two
 * ways. MelodyPlayer steps through the song's notes on a Handler and sounds them with the current
 * instrument, while RecordPlayer plays the song's recorded asset with a MediaPlayer.
 * INSTRUMENT_SONG has no helper and selects the record, and any other instrument selects the
 * melody. Data manager callbacks feed the setters, and both players report start, finish and each
 * melody note to the single listener; the shared Player pause logic halts playback only after a
 * one-second grace period.
 */
package com.calvitia.piano.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;

import com.calvitia.piano.R;
import com.calvitia.piano.data.InstrumentDataManager;
import com.calvitia.piano.data.InstrumentType;
import com.calvitia.piano.data.SongDataManager;
import com.calvitia.piano.data.SoundDataManager;
import com.calvitia.piano.song.Song;
import com.calvitia.piano.util.L;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SoundManagerImpl implements
        SoundManager,
        InstrumentDataManager.OnCurrentInstrumentChangedListener,
        SongDataManager.OnCurrentSongChangedListener,
        SoundDataManager.OnCurrentSoundChangedListener {

    private enum PlayerState { IDLE, PLAYING, PAUSING, PAUSED }

    private Context mContext;
    private InstrumentType mCurrentInstrument;
    private Song mCurrentSong;
    /**
     * Helpers are created lazily by setCurrentSound and kept per instrument, so switching back to
     * an instrument reuses its loaded samples.
     */
    private Map<InstrumentType, SoundHelper> mSoundHelpers = new HashMap<>();
    private OnPlayingChangedListener mListener;

    private MelodyPlayer mMelodyPlayer = new MelodyPlayer();
    private RecordPlayer mRecordPlayer = new RecordPlayer();

    public SoundManagerImpl(Context context) {
        mContext = context;
    }

    @Override
    public void setCurrentInstrument(InstrumentType instrumentType) {
        mCurrentInstrument = instrumentType;
    }

    public Song getCurrentSong() {
        return mCurrentSong;
    }

    @Override
    public void setCurrentSong(Song song) {
        // Compared by identity: setting the same song object again leaves both players where they
        // are.
        if (mCurrentSong == song) {
            return;
        }

        mCurrentSong = song;
        mMelodyPlayer.setSong(song);
        mRecordPlayer.setSong(song);
    }

    /**
     * False only for INSTRUMENT_SONG, which never gets a SoundHelper because setCurrentSound
     * returns before creating one.
     */
    public boolean hasCurrentSound() {
        return mCurrentInstrument != InstrumentType.INSTRUMENT_SONG;
    }

    @Override
    public void setCurrentSound(String sound) {
        if (!hasCurrentSound()) {
            return;
        }

        // An existing helper reloads only when the folder differs; a new helper starts loading at
        // once.
        SoundHelper soundHelper = mSoundHelpers.get(mCurrentInstrument);
        if (soundHelper != null) {
            soundHelper.setSoundDir(sound);
        } else {
            SoundHelper newSoundHelper = new SoundHelper(mContext, sound);
            mSoundHelpers.put(mCurrentInstrument, newSoundHelper);
        }
    }

    @Override
    public void playNote(int note) {
        // Nothing plays while the current instrument has no helper, as before its first sound is
        // set or for INSTRUMENT_SONG.
        SoundHelper soundHelper = mSoundHelpers.get(mCurrentInstrument);
        if (soundHelper != null) {
            soundHelper.playNote(note);
        }
    }

    @Override
    public void playNoteForTime(int note, double duration) {
        SoundHelper soundHelper = mSoundHelpers.get(mCurrentInstrument);
        if (soundHelper != null) {
            soundHelper.playNoteForTime(note, duration);
        }
    }

    @Override
    public void playOrStopSong() {
        // A call first stops the player that does not belong to the current instrument if that one
        // is running, and only toggles the matching player when the other is idle. Example: a
        // melody still playing after a switch to INSTRUMENT_SONG is stopped by one call, and the
        // next call starts the record.
        if (hasCurrentSound()) {
            if (mRecordPlayer.isPlaying()) {
                mRecordPlayer.stop();
            } else {
                mMelodyPlayer.playOrStop();
            }
        } else {
            if (mMelodyPlayer.isPlaying()) {
                mMelodyPlayer.stop();
            } else {
                mRecordPlayer.playOrStop();
            }
        }
    }

    @Override
    public void pauseSong() {
        // Both players get the call; each ignores it unless it is playing, and resumeSong likewise
        // acts only on a pausing or paused player.
        mMelodyPlayer.pauseSong();
        mRecordPlayer.pauseSong();
    }

    @Override
    public void resumeSong() {
        mMelodyPlayer.resumeSong();
        mRecordPlayer.resumeSong();
    }

    @Override
    public void setOnPlayingChangedListener(OnPlayingChangedListener listener) {
        mListener = listener;
    }

    private void notifySongStarted() {
        if (mListener != null) {
            mListener.onSongStarted();
        }
    }

    private void notifySongFinished() {
        if (mListener != null) {
            mListener.onSongFinished();
        }
    }

    private void notifyNotePlaying(int note, double duration) {
        if (mListener != null) {
            mListener.onNotePlaying(note, duration);
        }
    }

    @Override
    public void onCurrentInstrumentChanged(InstrumentType instrumentType) {
        setCurrentInstrument(instrumentType);
    }

    @Override
    public void onCurrentSongChanged(Song song) {
        setCurrentSong(song);
    }

    @Override
    public void onCurrentSoundChanged(String sound) {
        setCurrentSound(sound);
    }

    public void release() {
        mContext = null;
        // Pending pause checks and melody notes then find their players stopped.
        mMelodyPlayer.setPlaying(false);
        mRecordPlayer.setPlaying(false);
        // Releasing each helper cancels its pending load and frees its pool.
        for (Map.Entry<InstrumentType, SoundHelper> entry : mSoundHelpers.entrySet()) {
            SoundHelper soundHelper = entry.getValue();
            soundHelper.release();
        }
        mSoundHelpers.clear();
        mRecordPlayer.release();
    }

    abstract class Player {

        /**
         * Every setter maps false to IDLE rather than to an earlier state, so setPausing(false) or
         * setPaused(false) also ends playing.
         */
        private PlayerState mState = PlayerState.IDLE;
        /**
         * Used only for pause checks; MelodyPlayer schedules its notes on its own handler, so
         * clearing that one leaves pending pause checks in place.
         */
        private Handler mHandler = new Handler();

        private Player() {
        }

        public boolean isPlaying() {
            // A pausing player still counts as playing, so during the grace second the melody
            // keeps stepping, and stop and playOrStop treat it as running.
            return mState == PlayerState.PLAYING || mState == PlayerState.PAUSING;
        }

        public void setPlaying(boolean playing) {
            mState = playing ? PlayerState.PLAYING : PlayerState.IDLE;
        }

        public boolean isPausing() {
            return mState == PlayerState.PAUSING;
        }

        public void setPausing(boolean pausing) {
            mState = pausing ? PlayerState.PAUSING : PlayerState.IDLE;
        }

        public boolean isPaused() {
            return mState == PlayerState.PAUSED;
        }

        public void setPaused(boolean paused) {
            mState = paused ? PlayerState.PAUSED : PlayerState.IDLE;
        }

        public void playOrStop() {
            if (isPlaying()) {
                stop();
            } else {
                play();
            }
        }

        public abstract void play();
        public abstract void stop();

        public void pauseSong() {
            if (!isPlaying()) {
                return;
            }

            // The player is really paused only if no resume comes within a second
            setPausing(true);
            // Example: a pause at 0 s and a resume at 0.5 s put the state back to PLAYING, so the
            // check at 1 s does nothing; with no resume the state becomes PAUSED and playback
            // halts. Each call posts its own check.
            mHandler.postDelayed(() -> {
                if (isPausing()) {
                    setPaused(true);
                    pausePlayer();
                }
            }, 1000);
        }

        protected abstract void pausePlayer();

        public void resumeSong() {
            // A resume within the grace period only restores the state, since playback never
            // halted; after a real pause the listener is told the song started again and playback
            // continues.
            if (isPausing()) {
                setPlaying(true);
            } else if (isPaused()) {
                setPlaying(true);
                notifySongStarted();
                resumePlayer();
            }
        }

        protected abstract void resumePlayer();
    }

    class MelodyPlayer extends Player {

        private Song mSong;
        /**
         * -1 means no note has played yet; nextIndex moves it to 0 before the first note.
         */
        private int mIndex = -1;
        /**
         * False during the first pass through the whole song, true during the repeat from the
         * start up to the fine index.
         */
        private boolean mFinePass = false;

        private Handler mHandler = new Handler();

        private MelodyPlayer() {
        }

        public void setSong(Song song) {
            if (mSong == song) {
                return;
            }

            mSong = song;
            restart();
        }

        public int getIndex() {
            return mIndex;
        }

        public void setIndex(int index) {
            mIndex = index;
        }

        public void nextIndex() {
            // Example: for an 8-note song with fine 3, indices 0 to 7 play, index 8 then wraps to
            // 0 with the fine pass on, and notes 0 to 2 play before index 3 ends the song, 11
            // notes in all.
            ++mIndex;

            if (!isFinePass() && isFirstPassFinished()) {
                mIndex = 0;
                setFinePass(true);
            }
        }

        public int getFine() {
            return mSong != null ? mSong.getFine() : -1;
        }

        public boolean isFinePass() {
            return mFinePass;
        }

        public void setFinePass(boolean finePass) {
            mFinePass = finePass;
        }

        private boolean isFirstPassFinished() {
            // Reads the manager's current song, which setCurrentSong keeps equal to mSong.
            return getCurrentSong() != null && mIndex >= getCurrentSong().size();
        }

        public double getFactor() {
            return mSong != null ? mSong.getFactor() : 1.0;
        }

        @Override
        public void play() {
            if (isPlaying() || getCurrentSong() == null) {
                return;
            }

            setPlaying(true);
            notifySongStarted();

            initForPlaying();

            playNext();
        }

        @Override
        public void stop() {
            if (!isPlaying() || getCurrentSong() == null) {
                return;
            }

            // The melody is not cut off: jumping to the fine index in the fine pass makes the next
            // scheduled playNext step past it and finish, so the current note plays out and the
            // listener then gets onSongFinished.
            initForStopping();
        }

        public void restart() {
            // While playing, the next scheduled playNext starts the new song from its first note;
            // a paused melody drops to IDLE instead, so a later resume does not continue it.
            initForPlaying();

            if (isPaused()) {
                setPlaying(false);
            }
        }

        @Override
        protected void pausePlayer() {
            // The pending next note is dropped, as resumePlayer starts the chain again.
            mHandler.removeCallbacksAndMessages(null);
        }

        @Override
        protected void resumePlayer() {
            playNext();
        }

        private void initForPlaying() {
            setIndex(-1);
            setFinePass(false);
        }

        private void initForStopping() {
            setIndex(getFine());
            setFinePass(true);
        }

        private boolean isFinished() {
            return isFinePass() && getIndex() >= getFine();
        }

        private void playNext() {
            // Stops the chain of scheduled calls once a stop, finish, pause or release has left
            // the playing state.
            if (!isPlaying()) {
                return;
            }

            nextIndex();
            if (isFinished()) {
                setPlaying(false);
                notifySongFinished();

                return;
            }

            Song.Note note = getCurrentSong().getNote(getIndex());
            // Durations are scaled by the song factor and read as seconds: a 0.5 note with factor
            // 2.0 lasts 1.0 s, so it is stopped, and the next note scheduled, 1000 ms later.
            double duration = note.getDuration() * getFactor();

            playNoteForTime(note.getIndex(), duration);

            mHandler.postDelayed(this::playNext, (int) (1000 * duration));

            notifyNotePlaying(note.getIndex(), duration);
        }
    }

    class RecordPlayer extends Player {

        private Song mSong;
        private MediaPlayer mMediaPlayer = new MediaPlayer();
        /**
         * True once playback reached the end; the MediaPlayer can then be started again directly,
         * while after a stop or a new source it must be prepared first.
         */
        private boolean mCompleted = false;

        private RecordPlayer() {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            mMediaPlayer.setOnCompletionListener(mediaPlayer -> {
                L.d("app_log", "");
                mCompleted = true;
                setPlaying(false);
                notifySongFinished();
            });
            // The record starts only if the player still counts as playing when preparation ends.
            mMediaPlayer.setOnPreparedListener(mediaPlayer -> {
                L.d("app_log", "");
                if (isPlaying()) {
                    mediaPlayer.start();
                }
            });
            // Returning true marks the error as handled, so the completion listener is not called
            // as well.
            mMediaPlayer.setOnErrorListener((mediaPlayer, what, extra) -> {
                L.e("app_log", String.format("what = %d, extra = %d", what, extra));
                setPlaying(false);
                notifySongFinished();
                mediaPlayer.reset();
                // The reset drops the data source, so the song is set again for the next play.
                Song song = mSong;
                mSong = null;
                setSong(song);
                return true;
            });
        }

        public void setSong(Song song) {
            if (mSong == song) {
                return;
            }

            // setDataSource needs the Idle state, so the previous song's source is dropped first;
            // the new source is prepared before it can start, even after the previous one completed.
            mMediaPlayer.reset();
            mCompleted = false;
            // A paused record drops to IDLE, as a paused melody does, so resume won't start it
            // unprepared.
            if (isPaused()) {
                setPlaying(false);
            }
            mSong = song;

            if (mSong == null) {
                return;
            }

            String recordPath = String.format("%s/%s", mContext.getString(R.string.song_record_dir), mSong.getRecord());
            try {
                AssetFileDescriptor assetFileDescriptor = mContext.getAssets().openFd(recordPath);
                mMediaPlayer.setDataSource(
                        assetFileDescriptor.getFileDescriptor(),
                        assetFileDescriptor.getStartOffset(),
                        assetFileDescriptor.getLength());
                assetFileDescriptor.close();
            } catch (IOException e) {
                L.e("app_log", "", e);
            }

            // When the song changes during playback, the new record is prepared at once and
            // started by the prepared listener.
            if (isPlaying()) {
                mMediaPlayer.prepareAsync();
            }
        }

        @Override
        public void play() {
            if (isPlaying() || mSong == null) {
                return;
            }

            setPlaying(true);
            notifySongStarted();

            // After completion the player is restarted directly; otherwise it is prepared
            // asynchronously and started in onPrepared.
            if (mCompleted) {
                mCompleted = false;
                mMediaPlayer.start();
            } else {
                mMediaPlayer.prepareAsync();
            }
        }

        @Override
        public void stop() {
            if (!isPlaying()) {
                return;
            }

            // The stopped MediaPlayer must be prepared again, which play does because mCompleted
            // stays false.
            mMediaPlayer.stop();
            setPlaying(false);
            notifySongFinished();
        }

        /**
         * After this the MediaPlayer can no longer be used.
         */
        public void release() {
            mMediaPlayer.release();
        }

        /**
         * Runs only after the grace second, so during PAUSING the record keeps playing.
         */
        @Override
        protected void pausePlayer() {
            mMediaPlayer.pause();
        }

        @Override
        protected void resumePlayer() {
            mMediaPlayer.start();
        }
    }
}
