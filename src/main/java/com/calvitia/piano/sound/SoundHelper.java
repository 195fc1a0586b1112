/*
 * Plays piano notes from a SoundPool holding one sample per key from an asset folder, and reloads
 * the samples whenever the folder changes. Each load runs in an AsyncTask that builds its own pool
 * and map off the main thread; only onPostExecute, on the main thread, swaps them into the helper
 * and releases the old pool, so notes keep using the previous samples until the new set is
 * installed. mCurrentTask marks the one task whose result is wanted: starting a load cancels the
 * previous one, and a cancelled task frees its own pool. Before the first load completes, and
 * after release, notes are silently skipped.
 */
package com.calvitia.piano.sound;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;

import com.calvitia.piano.R;
import com.calvitia.piano.data.Constants;
import com.calvitia.piano.util.L;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SoundHelper {

    private SoundPool mSoundPool;

    /**
     * Created on the constructing thread's looper; it runs the delayed stops of timed notes.
     */
    private Handler mHandler = new Handler();

    private Context mContext;
    private String mSoundDir;
    /**
     * Maps a key note to the sound ID the pool returned for it; it is always replaced together
     * with mSoundPool, since IDs only mean something in the pool that issued them.
     */
    private Map<Integer, Integer> mSoundMap;

    private LoadSoundTask mCurrentTask;

    /**
     * Loading starts at once; until it completes mSoundPool is null and both play methods do
     * nothing.
     */
    public SoundHelper(Context context, String soundDir) {
        mContext = context;
        mSoundDir = soundDir;

        startNewLoadTask(soundDir);
    }

    public void setSoundDir(String soundDir) {
        // The same folder as before means no reload, so the pool already loaded is kept.
        if (!mSoundDir.equals(soundDir)) {
            mSoundDir = soundDir;

            startNewLoadTask(soundDir);
        }
    }

    public void playNote(int note) {
        if (mSoundPool != null) {
            mSoundPool.play(mSoundMap.get(note), 1.0f, 1.0f, 1, 0, 1.0f);
        }
    }

    public void playNoteForTime(int note, double duration) {
        if (mSoundPool != null) {
            // The pool is captured so the delayed stop goes to the pool that started the stream,
            // even if a new load has replaced mSoundPool in the meantime.
            final SoundPool soundPool = mSoundPool;
            final int streamID = soundPool.play(mSoundMap.get(note), 1.0f, 1.0f, 1, 0, 1.0f);

            // duration is in seconds: 0.25 gives a stop 250 ms later.
            mHandler.postDelayed(() -> soundPool.stop(streamID), (int) (1000 * duration));
        }
    }

    public void release() {
        // Cancelling the load makes that task free its own pool in onCancelled, so only the
        // installed pool is left to release here.
        stopCurrentTask();

        mContext = null;

        if (mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
        }
    }

    private void startNewLoadTask(String soundDir) {
        stopCurrentTask();
        
        L.d("app_log", String.format("start sound loading [%s]", soundDir));
        mCurrentTask = new LoadSoundTask(mContext, soundDir);
        mCurrentTask.execute();
    }

    private void stopCurrentTask() {
        if (mCurrentTask == null) {
            return;
        }

        L.d("app_log", String.format("stop sound loading [%s]", mSoundDir));
        mCurrentTask.cancel(true);
        mCurrentTask = null;
    }

    private class LoadSoundTask extends AsyncTask<Void, Void, Void> {

        /**
         * These fields shadow the helper's own; the task fills them in the background and hands
         * them over only in onPostExecute.
         */
        private SoundPool mSoundPool;

        private Context mContext;
        private String mSoundDir;
        private Map<Integer, Integer> mSoundMap;

        public LoadSoundTask(Context context, String soundDir) {
            mContext = context;
            mSoundDir = soundDir;
        }

        @Override
        protected Void doInBackground(Void... params) {
            createSoundPool();

            mSoundMap = new HashMap<>();

            String soundDir = mContext.getResources().getString(R.string.sound_dir);
            String[] soundFiles = mContext.getResources().getStringArray(R.array.sound_files);
            // File i is bound to KEY_LIST[i], and only as many pairs as both arrays hold are
            // loaded: with 3 files and 5 keys, only the first three keys get a sound.
            for (int fileIndex = 0; fileIndex < Math.min(Constants.KEY_LIST.length, soundFiles.length); ++fileIndex) {
                // Checked before each file so a superseded load stops early; the partly filled
                // pool is then freed in onCancelled.
                if (isCancelled()) {
                    return null;
                }

                // The path is the base sound directory resource, then the chosen folder, then the
                // file name; a file that fails to open is logged and skipped, which leaves its key
                // without a sound.
                String soundFile = String.format("%s/%s/%s", soundDir, mSoundDir, soundFiles[fileIndex]);
                try {
                    AssetFileDescriptor assetFile = mContext.getAssets().openFd(soundFile);
                    mSoundMap.put(Constants.KEY_LIST[fileIndex], mSoundPool.load(assetFile, 1));
                    assetFile.close();
                } catch (IOException e) {
                    L.e("app_log", String.format("can't load sound file [%s]", soundFile), e);
                }
            }
            return null;
        }

        private void createSoundPool() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                createNewSoundPool();
            }
            else
            {
                createOldSoundPool();
            }
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        private void createNewSoundPool() {
            L.d("app_log", String.format("create new sound pool [%s]", mSoundDir));
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            mSoundPool = new SoundPool.Builder()
                    .setAudioAttributes(attributes)
                    .setMaxStreams(1)
                    .build();
        }

        private void createOldSoundPool() {
            L.d("app_log", String.format("create old sound pool [%s]", mSoundDir));
            // Pre-Lollipop constructor with the same one-stream limit, on the music stream.
            mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // A superseded task only frees its own pool
            if (mCurrentTask != this) {
                if (mSoundPool != null) {
                    mSoundPool.release();
                }
                return;
            }

            // The previous pool is released only now, so notes kept playing on the old samples for
            // the whole load.
            mCurrentTask = null;
            if (SoundHelper.this.mSoundPool != null) {
                SoundHelper.this.mSoundPool.release();
            }
            SoundHelper.this.mSoundPool = mSoundPool;
            SoundHelper.this.mSoundMap = mSoundMap;
        }

        @Override
        protected void onCancelled() {
            // A cancelled task gets no onPostExecute, so it frees its own pool here.
            if (mSoundPool != null) {
                mSoundPool.release();
            }
        }
    }
}
