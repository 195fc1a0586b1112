/*
 * Fills a song page with the current song's name, HTML-formatted text and an asset image, and
 * refills it whenever the SongDataManager reports a new current song. onAttach casts the host to
 * DataController to get that manager and registers the change listener. onDetach unregisters the
 * listener and drops the manager. Every refresh goes through initViewWithCurrentSong, which does
 * nothing unless both a view and a manager exist.
 */
package com.calvitia.piano.instrument;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvitia.piano.R;
import com.calvitia.piano.data.DataController;
import com.calvitia.piano.data.SongDataManager;
import com.calvitia.piano.song.Song;
import com.calvitia.piano.util.L;

import java.io.IOException;
import java.io.InputStream;

public class SongFragment extends Fragment {
	private SongDataManager mSongDataManager;
    /**
     * Reads getView(), which is null until onCreateView has returned, so song changes that arrive
     * before then are ignored.
     */
    private SongDataManager.OnCurrentSongChangedListener mCurrentSongChangedListener
			= new SongDataManager.OnCurrentSongChangedListener() {
		@Override
		public void onCurrentSongChanged(Song song) {
			initViewWithCurrentSong(getView());
		}
	};

	public static SongFragment newInstance() {
		SongFragment fragment = new SongFragment();
		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		L.d("dev_log", "");
		// The host must implement DataController; any other context makes this cast throw
		// ClassCastException.
		DataController dataController = (DataController) context;
		if (dataController != null) {
			mSongDataManager = dataController.getSongDataManager();
			if (mSongDataManager != null) {
				mSongDataManager.addOnCurrentSongChangedListener(mCurrentSongChangedListener);
				// On a first attach no view exists yet, so this refresh only has an effect when a
				// view is already present.
				initViewWithCurrentSong(getView());
			}
		}
		super.onAttach(context);
	}

	@Override
	public void onDetach() {
		L.d("dev_log", "");
		if (mSongDataManager != null) {
			mSongDataManager.removeOnCurrentSongChangedListener(mCurrentSongChangedListener);
		}
		// With the manager cleared, any later refresh does nothing.
		mSongDataManager = null;
		super.onDetach();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		L.d("dev_log", "");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		L.d("dev_log", "");

		View rootView = inflater.inflate(R.layout.page_song, container, false);
		// Passes the new root directly, because getView() does not return it until this method has
		// returned.
		initViewWithCurrentSong(rootView);

		return rootView;
	}

	/**
	 * Returns early when there is no current song, leaving the layout's defaults; any widget
	 * missing from the layout is skipped.
	 */
	private void initViewWithCurrentSong(View view) {
		if (view != null && mSongDataManager != null) {
			Song song = mSongDataManager.getCurrentSong();
			if (song == null) {
				return;
			}

			TextView headerView = (TextView) view.findViewById(R.id.headerView);
			if (headerView != null) {
				headerView.setText(song.getName());
			}

			TextView textView = (TextView) view.findViewById(R.id.textView);
			if (textView != null) {
				textView.setText(Html.fromHtml(song.getText()));
			}

			ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
			if (imageView != null) {
				imageView.setImageDrawable(getDrawable(song.getImage()));
			}
		}
	}

	/**
	 * Resolves the file under the directory named by R.string.song_image_dir, e.g. "img" and
	 * "a.png" give "img/a.png"; returns null when the asset cannot be opened, which leaves the
	 * ImageView without a drawable.
	 */
	Drawable getDrawable(String assetFileName) {
		try {
			String assetFilePath = String.format("%s/%s", getContext().getResources().getString(R.string.song_image_dir), assetFileName);
			InputStream inputStream = getContext().getAssets().open(assetFilePath);
			Drawable background = Drawable.createFromStream(inputStream, assetFileName);
			inputStream.close();
			return background;
		} catch (IOException ex) {
			L.d("dev_log", "Can't load " + assetFileName, ex);
		} 

		return null;
	}

	@Override
	public void onDestroyView() {
		L.d("dev_log", "");
		super.onDestroyView();
	}
}
