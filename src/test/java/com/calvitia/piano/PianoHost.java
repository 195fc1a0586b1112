package com.calvitia.piano;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import com.calvitia.piano.activity.MainActivity;
import com.calvitia.piano.data.PreferencesHelper;
import com.calvitia.piano.sound.SoundService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the part of Android that Robolectric leaves to the caller: binds SoundService, knows the
 * records' media info and waits for the loaders.
 */
public final class PianoHost {

    public static final int RECORD_MS = 1500;

    /**
     * A new install: PreferencesHelper's instance outlives a test, so it is made again on this
     * test's application, whose preferences are empty.
     */
    public static void install() throws Exception {
        Constructor<PreferencesHelper> constructor = PreferencesHelper.class.getDeclaredConstructor(Context.class);
        constructor.setAccessible(true);
        Field instance = PreferencesHelper.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, constructor.newInstance(RuntimeEnvironment.getApplication()));
    }

    /**
     * Starts MainActivity as the launcher does and waits until the songs, the current song and
     * the sounds have arrived.
     */
    public static ActivityController<MainActivity> start() {
        Application application = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(RECORD_MS, 0));
        // The sound samples load at once, and playNote works as soon as the main looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SoundService service = Robolectric.buildService(SoundService.class).create().get();
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(application, SoundService.class), service.onBind(null));

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        waitFor(() -> activity.getSongDataManager().getSongList() != null
                && activity.getSongDataManager().getCurrentSong() != null
                && activity.getSoundDataManager().getSoundList() != null);
        return controller;
    }

    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
