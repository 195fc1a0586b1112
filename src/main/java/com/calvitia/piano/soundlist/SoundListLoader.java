package com.calvitia.piano.soundlist;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.calvitia.piano.R;
import com.calvitia.piano.data.SoundData;
import com.calvitia.piano.util.L;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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
        List<SoundData> dataList = new ArrayList<>();
        try {
            for (String dir : getContext().getAssets().list(getContext().getString(R.string.sound_dir))) {
                dataList.add(new SoundData(dir, dir));
            }
        } catch (IOException e) {
            L.e("app_log", "can't list sounds", e);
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
