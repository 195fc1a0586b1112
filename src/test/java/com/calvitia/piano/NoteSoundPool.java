package com.calvitia.piano;

import android.media.SoundPool;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Robolectric gives every sample that SoundPool loads from an asset the id 0; here a sample's id
 * is its asset's offset in the resource package (PianoHost.offset), so a played id names the file.
 */
@Implements(SoundPool.class)
public class NoteSoundPool extends ShadowSoundPool {

    public static final List<Long> PLAYED = new ArrayList<>();

    /**
     * Pools made and not yet released; a set, as a finalizer releases a pool again.
     */
    public static final Set<SoundPool> LIVE_POOLS = ConcurrentHashMap.newKeySet();

    @RealObject
    private SoundPool mSoundPool;

    @Implementation
    protected int native_setup(int maxStreams, Object attributes, String opPackageName) {
        LIVE_POOLS.add(mSoundPool);
        return 0;
    }

    @Implementation
    protected void native_release() {
        LIVE_POOLS.remove(mSoundPool);
    }

    @Implementation
    protected int _load(FileDescriptor fd, long offset, long length, int priority) {
        return (int) offset;
    }

    @Implementation
    @Override
    protected int _play(int soundID, float leftVolume, float rightVolume, int priority, int loop, float rate,
                        int playerIId) {
        PLAYED.add((long) soundID);
        return super._play(soundID, leftVolume, rightVolume, priority, loop, rate, playerIId);
    }
}
