/*
 * Loads all song records in the background, sorted by the key column, and caches the last result
 * so a restarted loader hands it over at once without querying again.
 */
package com.calvitia.piano.songlist;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.calvitia.piano.application.App;
import com.calvitia.piano.db.SongData;
import com.calvitia.piano.db.SongDataDao;
import com.calvitia.piano.util.L;

import java.util.List;

public class SongListLoader extends AsyncTaskLoader<List<SongData>> {

    List<SongData> mDataList;

    public SongListLoader(Context context) {
        super(context);
        L.d("app_log", "");
    }

    @Override
    public List<SongData> loadInBackground() {
        L.d("app_log", "");
        SongDataDao songDataDao = App.getInstance().getDaoSession().getSongDataDao();
        // Only an ORDER BY clause is passed, so every row is returned, ordered by key.
        List<SongData> dataList = songDataDao.queryRaw("ORDER BY " + SongDataDao.Properties.Key.columnName);
        L.d("app_log", "" + dataList);
        return dataList;
    }

    @Override
    public void deliverResult(List<SongData> data) {
        L.d("app_log", "");
        if (isReset()) {
            return;
        }

        // Cached even while the loader is stopped, so that onStartLoading can deliver it later.
        mDataList = data;

        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        L.d("app_log", "");
        if (mDataList != null) {
            deliverResult(mDataList);
        }
        // A new query runs only when nothing is cached yet or a content change was flagged while
        // the loader was stopped.
        if (takeContentChanged() || mDataList == null) {
            forceLoad();
        }
    }

}
