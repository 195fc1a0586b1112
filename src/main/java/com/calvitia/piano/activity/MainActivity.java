/*
 * Runs the main piano screen: a tabbed pager of instruments, a navigation drawer showing the
 * current song and sound, and a play/stop button. DataManager holds the instrument, song and sound
 * state, and listeners registered in onCreate keep the drawer items and the instrument manager in
 * step with it. Three loaders fill DataManager with the song list, the current song and the sound
 * list. SoundService is started in onCreate and bound from onStart to onStop. While bound, its
 * SoundManager is given the current state, follows DataManager changes and reports playback back
 * to the button and the instrument manager.
 */
package com.calvitia.piano.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.calvitia.piano.R;
import com.calvitia.piano.adapter.InstrumentPagerAdapter;
import com.calvitia.piano.data.DataController;
import com.calvitia.piano.data.DataManager;
import com.calvitia.piano.data.InstrumentDataManager;
import com.calvitia.piano.data.InstrumentManager;
import com.calvitia.piano.data.InstrumentManagerImpl;
import com.calvitia.piano.data.InstrumentType;
import com.calvitia.piano.data.SongDataManager;
import com.calvitia.piano.data.SoundDataManager;
import com.calvitia.piano.instrument.Instrument;
import com.calvitia.piano.song.Song;
import com.calvitia.piano.song.SongLoader;
import com.calvitia.piano.songlist.SongListDialogFragment;
import com.calvitia.piano.songlist.SongListLoader;
import com.calvitia.piano.sound.SoundManager;
import com.calvitia.piano.sound.SoundService;
import com.calvitia.piano.soundlist.SoundListDialogFragment;
import com.calvitia.piano.soundlist.SoundListLoader;
import com.calvitia.piano.util.L;

import java.util.List;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        LoaderManager.LoaderCallbacks, DataController,
        Instrument.OnKeySelectedListener, SoundManager.OnPlayingChangedListener,
        SongListDialogFragment.OnSongChangedListener, SoundListDialogFragment.OnSoundChangedListener {

    /**
     * After a handled tap, further taps are ignored for this long, so a quick double tap cannot
     * start a song and stop it at once.
     */
    private static final int DEBOUNCE_DELAY = 200; // in milliseconds

    /**
     * One store for instrument, song and sound state; the DataController getters hand it out as
     * both SongDataManager and SoundDataManager.
     */
    private DataManager mDataManager = new DataManager();
    /**
     * onCreate casts this to InstrumentDataManager.OnCurrentInstrumentChangedListener, so the
     * implementation must also implement that interface or the cast throws.
     */
    private InstrumentManager mInstrumentManager = new InstrumentManagerImpl();
    /**
     * Null whenever the service is not bound, and every use checks for null first.
     */
    private SoundManager mSoundManager;

    private FloatingActionButton mFab;
    private DrawerLayout mDrawer;
    private NavigationView mNavigationView;

    /**
     * True from a handled button tap until the delayed reset posted on mHandler runs.
     */
    private boolean mDebounce;
    /**
     * Created on the main thread, so the debounce reset runs on the same thread that reads
     * mDebounce.
     */
    private Handler mHandler = new Handler();

    @Override protected void onCreate(Bundle savedInstanceState) {
        L.d("piano_log", "");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mFab = (FloatingActionButton) findViewById(R.id.fab);
        // With a 200 ms delay, taps at 0 ms and 150 ms toggle playback once, while a further tap
        // at 250 ms toggles it again.
        mFab.setOnClickListener(view -> {
            if (mDebounce) {
                return;
            }
            mDebounce = true;
            playOrStopSong();
            mHandler.postDelayed(() -> mDebounce = false, DEBOUNCE_DELAY);
        });

        mDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, mDrawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawer.addDrawerListener(toggle);
        toggle.syncState();

        mNavigationView = (NavigationView) findViewById(R.id.nav_view);
        mNavigationView.setNavigationItemSelectedListener(this);
        // Each song or sound change refreshes its drawer item, and an instrument change decides
        // whether the sound menu is shown.
        mDataManager.addOnSongListChangedListener(songs -> updateNavigationSongMenu());
        mDataManager.addOnCurrentSongChangedListener(song -> updateNavigationSongMenu());
        mDataManager.addOnSoundListChangedListener(sounds -> updateNavigationSoundMenu());
        mDataManager.addOnCurrentSoundChangedListener(sound -> updateNavigationSoundMenu());
        mDataManager.addOnCurrentInstrumentChangedListener(this::updateNavigationSoundMenuVisible);
        mDataManager.addOnCurrentInstrumentChangedListener((InstrumentDataManager.OnCurrentInstrumentChangedListener) mInstrumentManager);

        // Brings the instrument manager and the sound menu into line with the stored instrument at
        // start-up.
        mInstrumentManager.setCurrentInstrument(mDataManager.getCurrentInstrument());
        updateNavigationSoundMenuVisible();

        initInstrumentPager();

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Each loader id is also the switch key in onCreateLoader, onLoadFinished and
        // onLoaderReset. initLoader reuses a loader that already exists, for example after
        // rotation, instead of creating a new one.
        getSupportLoaderManager().initLoader(R.id.song_list_loader, Bundle.EMPTY, this);
        getSupportLoaderManager().initLoader(R.id.song_loader, Bundle.EMPTY, this);
        getSupportLoaderManager().initLoader(R.id.sound_list_loader, Bundle.EMPTY, this);

        // Starting the service, not only binding it, keeps it running across the unbind in onStop.
        startService(new Intent(this, SoundService.class));
    }

    /**
     * Puts the current song's name on its drawer item and checks it; the null check covers a menu
     * without that item.
     */
    @SuppressWarnings("WeakerAccess")
    private void updateNavigationSongMenu() {
        MenuItem songItem = mNavigationView.getMenu().findItem(R.id.action_current_song);
        if (songItem != null) {
            songItem.setTitle(mDataManager.getCurrentSongName());
            songItem.setChecked(true);
        }
    }

    @SuppressWarnings("WeakerAccess")
    private void updateNavigationSoundMenu() {
        MenuItem soundItem = mNavigationView.getMenu().findItem(R.id.action_current_sound);
        if (soundItem != null) {
            soundItem.setTitle(mDataManager.getCurrentSoundName());
            soundItem.setChecked(true);
        }
    }

    /**
     * Hides sound selection for INSTRUMENT_SONG and shows it for every other instrument type.
     */
    private void updateNavigationSoundMenuVisible(@NonNull InstrumentType instrumentType) {
        MenuItem soundMenu = mNavigationView.getMenu().findItem(R.id.action_sound);
        if (soundMenu != null) {
            soundMenu.setVisible(instrumentType != InstrumentType.INSTRUMENT_SONG);
        }
    }

    private void updateNavigationSoundMenuVisible() {
        updateNavigationSoundMenuVisible(mDataManager.getCurrentInstrument());
    }

    private void initInstrumentPager() {
        // Read from resources, so the value can vary with device configuration; the adapter
        // receives it along with the instrument list.
        boolean singleInstrument = getResources().getBoolean(R.bool.single_instrument);
        InstrumentPagerAdapter pagerAdapter = new InstrumentPagerAdapter(
                getSupportFragmentManager(), mDataManager.getInstrumentList(), singleInstrument);

        ViewPager viewPager = (ViewPager) findViewById(R.id.container);
        viewPager.setAdapter(pagerAdapter);
        // Starts on the stored instrument; swiping to another page writes the new position back to
        // DataManager.
        viewPager.setCurrentItem(mDataManager.getCurrentInstrumentPosition());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override public void onPageSelected(int position) {
                mDataManager.setCurrentInstrumentPosition(position);
            }

            @Override public void onPageScrollStateChanged(int state) { }
        });

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Back first closes an open drawer; only when the drawer is closed does it leave the activity.
     */
    @Override public void onBackPressed() {
        if (mDrawer.isDrawerOpen(GravityCompat.START)) {
            mDrawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override protected void onStart() {
        L.d("piano_log", "bind service");
        super.onStart();
        // The connection arrives asynchronously, so mSoundManager stays null, and taps and key
        // presses do nothing, until onServiceConnected runs.
        bindService(new Intent(this, SoundService.class), mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override protected void onStop() {
        L.d("piano_log", "unbind service");
        // Clears before unbinding, while the manager is still reachable. onServiceDisconnected is
        // not called for a normal unbind, so this call is what detaches the manager.
        clearSoundManager();
        unbindService(mConnection);
        super.onStop();
    }

    @SuppressWarnings("WeakerAccess")
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override public void onServiceConnected(ComponentName name, IBinder service) {
            L.d("piano_log", "connected to service");
            // The cast relies on the service running in this process and returning its
            // LocalBinder.
            SoundService.LocalBinder binder = (SoundService.LocalBinder) service;
            if (binder != null) {
                bindSoundManager(binder.getSoundManager());
            }
        }

        @Override public void onServiceDisconnected(ComponentName name) {
            L.d("piano_log", "disconnected from service");
            // Called when the service's process is lost; it does the same cleanup as onStop.
            clearSoundManager();
        }
    };

    /**
     * Gives the manager the current instrument, song and sound before subscribing it to later
     * changes, then resumes the song that clearSoundManager paused. The casts require the
     * SoundManager to implement all three listener interfaces.
     */
    private void bindSoundManager(SoundManager soundManager) {
        mSoundManager = soundManager;
        if (mSoundManager == null) {
            return;
        }
        mSoundManager.setCurrentInstrument(mDataManager.getCurrentInstrument());
        mSoundManager.setCurrentSong(mDataManager.getCurrentSong());
        mSoundManager.setCurrentSound(mDataManager.getCurrentSound());
        mSoundManager.setOnPlayingChangedListener(this);
        mDataManager.addOnCurrentInstrumentChangedListener((InstrumentDataManager.OnCurrentInstrumentChangedListener) mSoundManager);
        mDataManager.addOnCurrentSongChangedListener((SongDataManager.OnCurrentSongChangedListener) mSoundManager);
        mDataManager.addOnCurrentSoundChangedListener((SoundDataManager.OnCurrentSoundChangedListener) mSoundManager);
        mSoundManager.resumeSong();
    }

    /**
     * Undoes bindSoundManager: pauses the song, removes the same three listeners and the playing
     * listener, then drops the reference.
     */
    private void clearSoundManager() {
        if (mSoundManager == null) {
            return;
        }
        mSoundManager.pauseSong();
        mDataManager.removeOnCurrentInstrumentChangedListener((InstrumentDataManager.OnCurrentInstrumentChangedListener) mSoundManager);
        mDataManager.removeOnCurrentSongChangedListener((SongDataManager.OnCurrentSongChangedListener) mSoundManager);
        mDataManager.removeOnCurrentSoundChangedListener((SoundDataManager.OnCurrentSoundChangedListener) mSoundManager);
        mSoundManager.setOnPlayingChangedListener(null);
        mSoundManager = null;
    }

    /**
     * The tap is silently ignored while no service is bound.
     */
    private void playOrStopSong() {
        if (mSoundManager != null) {
            mSoundManager.playOrStopSong();
        }
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_settings:
                startActivity(new Intent(this, AboutActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Every item counts as handled; picking a song or sound leaves the drawer open until the
     * dialog reports a choice.
     */
    @Override public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_select_song:
                showSongListDialog();
                break;
            case R.id.action_select_sound:
                showSoundListDialog();
                break;
            default:
                mDrawer.closeDrawer(GravityCompat.START);
                break;
        }
        return true;
    }

    private void showSongListDialog() {
        SongListDialogFragment fragment = SongListDialogFragment.newInstance(mDataManager.getCurrentSongName());
        fragment.show(getSupportFragmentManager(), "song_dialog");
    }

    private void showSoundListDialog() {
        SoundListDialogFragment fragment = SoundListDialogFragment.newInstance(mDataManager.getCurrentSoundName());
        fragment.show(getSupportFragmentManager(), "sound_dialog");
    }

    /**
     * Any unknown id yields no loader.
     */
    @SuppressWarnings("unchecked")
    @Override public Loader onCreateLoader(int id, Bundle args) {
        switch (id) {
            case R.id.song_list_loader:
                L.d("piano_log", "create song list loader");
                return new SongListLoader(this);

            case R.id.song_loader:
                L.d("piano_log", "create song loader");
                // The loader reads the current song key only when it is created, which is why
                // onSongChanged restarts it after changing the key.
                return new SongLoader(this, mDataManager.getCurrentSongKey());

            case R.id.sound_list_loader:
                L.d("piano_log", "create sound list loader");
                return new SoundListLoader(this);

            default:
                return null;
        }
    }

    @SuppressWarnings("unchecked")
    @Override public void onLoadFinished(Loader loader, Object data) {

        switch (loader.getId()) {
            case R.id.song_list_loader:
                List songList = (List) data;
                L.d("piano_log", "receive song list : " + songList);
                mDataManager.setSongList(songList);
                break;

            case R.id.song_loader:
                Song song = (Song) data;
                L.d("piano_log", "receive song : " + song);
                mDataManager.setCurrentSong(song);
                break;

            case R.id.sound_list_loader:
                List soundList = (List) data;
                L.d("piano_log", "receive sound list : " + soundList);
                mDataManager.setSoundList(soundList);
                break;
        }
    }

    /**
     * Only logs; DataManager keeps the data it was last given.
     */
    @Override public void onLoaderReset(Loader loader) {
        switch (loader.getId()) {
            case R.id.song_list_loader:
                L.d("piano_log", "reset song list loader");
                break;

            case R.id.song_loader:
                L.d("piano_log", "reset song loader");
                break;

            case R.id.sound_list_loader:
                L.d("piano_log", "reset sound list loader");
                break;
        }
    }

    /**
     * These getters give code that holds this activity as a DataController access to the shared
     * instrument, song and sound state.
     */
    @Override public InstrumentManager getInstrumentManager() {
        return mInstrumentManager;
    }

    @Override public SongDataManager getSongDataManager() {
        return mDataManager;
    }

    @Override public SoundDataManager getSoundDataManager() {
        return mDataManager;
    }

    /**
     * Only presses (selected true) play a note; releases, and presses while no service is bound,
     * are ignored.
     */
    @Override public void onKeySelected(int key, boolean selected) {
        if (selected && mSoundManager != null) {
            mSoundManager.playNote(key);
        }
    }

    /**
     * The button shows stop while a song plays and play again once it finishes.
     */
    @Override public void onSongStarted() {
        mFab.setImageResource(R.drawable.ic_stop);
    }

    @Override public void onSongFinished() {
        mFab.setImageResource(R.drawable.ic_play);
    }

    /**
     * Passes the playing note and its time to the instrument manager to select the matching key.
     */
    @Override public void onNotePlaying(int key, double time) {
        mInstrumentManager.selectKeyForTime(key, time);
    }

    /**
     * The key is set before the restart so that onCreateLoader builds the new loader with the new
     * key. The reload is skipped when DataManager already has that song loaded.
     */
    @Override public void onSongChanged(String songKey) {
        mDataManager.setCurrentSongKey(songKey);
        if (!mDataManager.isCurrentSongLoaded()) {
            getSupportLoaderManager().restartLoader(R.id.song_loader, Bundle.EMPTY, this);
        }
        mDrawer.closeDrawer(GravityCompat.START);
    }

    /**
     * Sounds use no loader; the DataManager listeners update the drawer item and, while bound, the
     * SoundManager.
     */
    @Override public void onSoundChanged(String sound) {
        mDataManager.setCurrentSound(sound);
        mDrawer.closeDrawer(GravityCompat.START);
    }
}
