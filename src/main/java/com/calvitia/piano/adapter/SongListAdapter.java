/*
 * Shows a list of SongData rows, each row's text coming from the item's toString() through the
 * base adapter; setSongList swaps the list and refreshes attached views.
 */
package com.calvitia.piano.adapter;

import android.content.Context;

import com.calvitia.piano.db.SongData;

import java.util.List;

public class SongListAdapter extends BaseDataListAdapter {

    private List<SongData> mSongList;

    public SongListAdapter(Context context, List<SongData> songList) {
        super(context);
        setSongList(songList);
    }

    public void setSongList(List<SongData> songList) {
        this.mSongList = songList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be built before any songs are loaded.
        return mSongList != null ? mSongList.size() : 0;
    }

    @Override
    public SongData getItem(int position) {
        return mSongList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
