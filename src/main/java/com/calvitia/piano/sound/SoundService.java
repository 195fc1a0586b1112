/*
 * Owns one SoundManagerImpl for the lifetime of the service. The manager is made in onCreate,
 * handed to bound clients through LocalBinder, and released and cleared in onDestroy. Clients can
 * reach the manager only while the service exists; after onDestroy, getSoundManager returns null.
 */
package com.calvitia.piano.sound;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.calvitia.piano.util.L;

/**
 * Keeps the SoundManagerImpl that plays notes and songs, so playback outlives the activity.
 */
public class SoundService extends Service {

    public class LocalBinder extends Binder {
        public SoundManager getSoundManager() {
            return mSoundManager;
        }
    }

    private final IBinder mBinder = new LocalBinder();

    private SoundManagerImpl mSoundManager;

    @Override
    public void onCreate() {
        L.d("piano_log", "create sound service");
        super.onCreate();
        mSoundManager = new SoundManagerImpl(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        L.d("piano_log", "destroy sound service");
        // Released before the reference is dropped.
        mSoundManager.release();
        mSoundManager = null;
        super.onDestroy();
    }
}
