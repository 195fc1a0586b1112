package com.calvitia.piano.song;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.calvitia.piano.application.App;
import com.calvitia.piano.db.SongEntity;
import com.calvitia.piano.util.L;

/**
 * Loads a song by key off the main thread and keeps the result, so a restarted loader delivers it
 * again without a reload.
 */
public class SongLoader extends AsyncTaskLoader<Song> {
    String mKey;
    Song mSong;

    public SongLoader(Context context, String key) {
        super(context);
        mKey = key;

        L.d("dev_log", "");
    }

    @Override
    public Song loadInBackground() {
        L.d("dev_log", "");

        SongEntity songEntity = App.getInstance().getDaoSession().getSongEntityDao().load(mKey);

        L.d("dev_log", "" + songEntity);

        // If the load returns null, Song.parse throws on entity.getNotes().
        return Song.parse(songEntity);
    }

    @Override
    public void deliverResult(Song data) {
        L.d("dev_log", "");

        if (isReset()) {
            // A result came in after the loader was reset.  We
            // don't need it.
            return;
        }
        // The song is cached even when it is not delivered, so onStartLoading can deliver it
        // later.
        mSong = data;

        if (isStarted()) {
            // If the Loader is currently started, we can immediately
            // deliver its results.
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        L.d("dev_log", "");

        if (mSong != null) {
            // If we currently have a result available, deliver it
            // immediately.
            deliverResult(mSong);
        }

        // Has the content changed since we last loaded?
        if (takeContentChanged() || mSong == null) {
            // If the data has changed since the last time it was loaded
            // or is not currently available, start a load.
            forceLoad();
        }
    }
}
