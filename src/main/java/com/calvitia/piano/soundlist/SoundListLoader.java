package com.calvitia.piano.soundlist;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.calvitia.piano.R;
import com.calvitia.piano.data.SoundData;
import com.calvitia.piano.util.L;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Lists the sound folders in the assets under R.string.sound_dir. It keeps the last result so a
 * restarted loader can deliver it again without listing.
 */
public class SoundListLoader extends AsyncTaskLoader<List<SoundData>> {

    List<SoundData> mDataList;

    public SoundListLoader(Context context) {
        super(context);
        L.d("app_log", "");
    }

    @Override
    public List<SoundData> loadInBackground() {
        L.d("app_log", "");
        Set<String> dirs = new TreeSet<>();
        try {
            for (String entry : getContext().getAssets().list(getContext().getString(R.string.sound_dir))) {
                // An entry is a folder's name, or under Robolectric a file's path in its folder.
                dirs.add(entry.split("/")[0]);
            }
        } catch (IOException e) {
            L.e("app_log", "can't list sounds", e);
        }
        List<SoundData> dataList = new ArrayList<>();
        for (String dir : dirs) {
            dataList.add(new SoundData(dir, dir));
        }
        L.d("app_log", "" + dataList);
        return dataList;
    }

    @Override
    public void deliverResult(List<SoundData> data) {
        L.d("app_log", "");
        if (isReset()) {
            return;
        }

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
        if (takeContentChanged() || mDataList == null) {
            forceLoad();
        }
    }

}
