/*
 * Shows the sound list as an AlertDialog titled with the current sound name, and reports the
 * chosen sound's path to the host. The list comes from the host's SoundDataManager. onAttach takes
 * the manager's current list and subscribes for changes, and onDetach unsubscribes and drops the
 * list. setSoundList pushes each new list into the adapter once onCreateDialog has made it.
 */
package com.calvitia.piano.soundlist;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.calvitia.piano.adapter.SoundListAdapter;
import com.calvitia.piano.data.DataController;
import com.calvitia.piano.data.SoundData;
import com.calvitia.piano.data.SoundDataManager;
import com.calvitia.piano.util.L;

import java.util.List;

/**
 * Dialog listing the sounds. The host context must implement both DataController and
 * OnSoundChangedListener.
 */
public class SoundListDialogFragment extends DialogFragment
        implements SoundDataManager.OnSoundListChangedListener {

    public interface OnSoundChangedListener {
        void onSoundChanged(String sound);
    }

    private static final String ARG_CURRENT_SOUND_NAME = "current_sound_name";

    private String mCurrentSoundName;
    private List<SoundData> mSoundList;
    private SoundListAdapter mSoundListAdapter;

    private OnSoundChangedListener mSoundDialogListener;

    public static SoundListDialogFragment newInstance(String currentSoundName) {
        SoundListDialogFragment fragment = new SoundListDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CURRENT_SOUND_NAME, currentSoundName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        L.d("app_log", "attach to " + context);
        super.onAttach(context);

        SoundDataManager soundDataManager = ((DataController) context).getSoundDataManager();
        // When the manager is null, mSoundList stays null and no change listener is registered.
        if (soundDataManager != null) {
            setSoundList(soundDataManager.getSoundList());
            soundDataManager.addOnSoundListChangedListener(this);
        }

        mSoundDialogListener = (OnSoundChangedListener) context;
    }

    @Override
    public void onDetach() {
        L.d("app_log", "detach from " + getContext());

        // Once the listener is cleared, a click on the list reports nothing.
        mSoundDialogListener = null;
        setSoundList(null);

        // Undoes the subscription that onAttach made on the host's manager.
        SoundDataManager soundDataManager = ((DataController) getContext()).getSoundDataManager();
        if (soundDataManager != null) {
            soundDataManager.removeOnSoundListChangedListener(this);
        }

        super.onDetach();
    }

    private void setSoundList(List<SoundData> soundList) {
        mSoundList = soundList;

        // The adapter does not exist until onCreateDialog. Before then the list is only kept in
        // mSoundList and is handed to the adapter when it is made.
        if (mSoundListAdapter != null) {
            mSoundListAdapter.setSoundList(mSoundList);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCurrentSoundName = getArguments().getString(ARG_CURRENT_SOUND_NAME);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mSoundListAdapter = new SoundListAdapter(getContext(), mSoundList);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(mCurrentSoundName);
        // which is the clicked row's position and serves as an index into mSoundList, the same
        // list the adapter shows. The host receives the sound's path, not its displayed name.
        builder.setAdapter(mSoundListAdapter, (dialog, which) -> {
            if (mSoundDialogListener != null) {
                mSoundDialogListener.onSoundChanged(mSoundList.get(which).getPath());
            }
        });
        return builder.create();
    }

    @Override
    public void onSoundListChanged(List<SoundData> soundList) {
        setSoundList(soundList);
    }

}
