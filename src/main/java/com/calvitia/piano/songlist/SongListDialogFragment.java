/*
 * Shows the song list in an alert dialog titled with the current song name, and hands the key of a
 * tapped song to the host. The host context must implement both DataController and
 * OnSongChangedListener, because onAttach casts it to each. On attach the fragment takes the list
 * from the host's SongDataManager and registers for list changes; on detach it drops its
 * references and unregisters. Since onAttach runs before onCreateDialog, the adapter is built with
 * the list already in place, and later lists reach it through setSongList.
 */
package com.calvitia.piano.songlist;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.calvitia.piano.adapter.SongListAdapter;
import com.calvitia.piano.data.DataController;
import com.calvitia.piano.data.SongDataManager;
import com.calvitia.piano.db.SongData;
import com.calvitia.piano.util.L;

import java.util.List;

public class SongListDialogFragment extends DialogFragment
        implements SongDataManager.OnSongListChangedListener {

    public interface OnSongChangedListener {
        void onSongChanged(String songKey);
    }

    /**
     * Bundle key for the dialog title, kept in the fragment arguments so that onCreate can read it
     * back whenever the fragment is created.
     */
    private static final String ARG_CURRENT_SONG_NAME = "current_song_name";

    private String mCurrentSongName;
    /**
     * Shared with the adapter and used by the click handler to turn a row position into a song
     * key, so both must see the same list.
     */
    private List<SongData> mSongList;
    private SongListAdapter mSongListAdapter;

    private OnSongChangedListener mSongDialogListener;

    public static SongListDialogFragment newInstance(String currentSongName) {
        SongListDialogFragment fragment = new SongListDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CURRENT_SONG_NAME, currentSongName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        L.d("app_log", "attach to " + context);
        super.onAttach(context);

        DataController dataController = (DataController) context;
        if (dataController != null) {
            SongDataManager songDataManager = dataController.getSongDataManager();
            if (songDataManager != null) {
                setSongList(songDataManager.getSongList());
                songDataManager.addOnSongListChangedListener(this);
            }
        }

        setSongDialogListener((OnSongChangedListener) context);
    }

    @Override
    public void onDetach() {
        L.d("app_log", "detach from " + getContext());

        // The host's listener and list are dropped before unregistering; getContext still returns
        // the host here because super.onDetach is called last.
        setSongDialogListener(null);
        setSongList(null);

        DataController dataController = (DataController) getContext();
        if (dataController != null) {
            SongDataManager songDataManager = dataController.getSongDataManager();
            if (songDataManager != null) {
                songDataManager.removeOnSongListChangedListener(this);
            }
        }

        super.onDetach();
    }

    /**
     * Stores the list and, once onCreateDialog has built the adapter, pushes it there as well;
     * before that, the stored list is what the adapter is constructed with.
     */
    private void setSongList(List<SongData> songList) {
        mSongList = songList;

        if (mSongListAdapter != null) {
            mSongListAdapter.setSongList(mSongList);
        }
    }

    private void setSongDialogListener(OnSongChangedListener listener) {
        mSongDialogListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCurrentSongName = getArguments().getString(ARG_CURRENT_SONG_NAME);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mSongListAdapter = new SongListAdapter(getContext(), mSongList);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(mCurrentSongName);
        // which is the tapped row's position and is looked up in mSongList; nothing is sent while
        // no listener is attached.
        builder.setAdapter(mSongListAdapter, (dialog, which) -> {
            if (mSongDialogListener != null) {
                mSongDialogListener.onSongChanged(mSongList.get(which).getKey());
            }
        });
        return builder.create();
    }

    @Override
    public void onSongListChanged(List<SongData> songList) {
        L.d("app_log", "change song list in fragment : " + songList);
        setSongList(songList);
    }

}
