package com.calvitia.piano;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.calvitia.piano.activity.MainActivity;
import com.calvitia.piano.data.PreferencesHelper;
import com.calvitia.piano.sound.SoundService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the part of Android that Robolectric leaves to the caller: binds SoundService, knows the
 * records' media info and waits for the loaders.
 */
public final class PianoHost {

    public static final int RECORD_MS = 3000;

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
     * Media info for the records, whose data sources name their asset's offset, and sound
     * samples that load at once, so playNote works as soon as the main looper idles.
     */
    public static void prepareMedia() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(RECORD_MS, 0));
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        NoteSoundPool.PLAYED.clear();
        NoteSoundPool.LIVE_POOLS.clear();
    }

    /**
     * Starts MainActivity as the launcher does and waits until the songs, the current song and
     * the sounds have arrived.
     */
    public static ActivityController<MainActivity> start() {
        Application application = RuntimeEnvironment.getApplication();
        prepareMedia();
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

    /**
     * The asset's offset in the resource package, which names it to NoteSoundPool and to the
     * records' data sources.
     */
    public static long offset(String assetPath) throws IOException {
        try (AssetFileDescriptor descriptor = RuntimeEnvironment.getApplication().getAssets().openFd(assetPath)) {
            return descriptor.getStartOffset();
        }
    }

    /**
     * Runs the main looper's tasks of the next milliseconds, as time passes.
     */
    public static void idle(long milliseconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(milliseconds));
    }

    /**
     * The view of a key on the page at that position.
     */
    public static View key(MainActivity activity, int page, int key) {
        Fragment fragment = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.container + ":" + page);
        return fragment.getView().findViewWithTag(key);
    }

    public static void touch(View view, int action) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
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
