/*
 * Shows a list of SoundData rows through the base adapter; setSoundList can replace the list at
 * any time and tells attached views to redraw.
 */
package com.calvitia.piano.adapter;

import android.content.Context;

import com.calvitia.piano.data.SoundData;

import java.util.List;

public class SoundListAdapter extends BaseDataListAdapter {

    private List<SoundData> mSoundList;

    public SoundListAdapter(Context context, List<SoundData> soundList) {
        super(context);
        setSoundList(soundList);
    }

    public void setSoundList(List<SoundData> soundList) {
        this.mSoundList = soundList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mSoundList != null ? mSoundList.size() : 0;
    }

    @Override
    public SoundData getItem(int position) {
        return mSoundList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever the list is replaced.
        return position;
    }
}
