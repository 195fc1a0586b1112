/*
 * Builds one instrument page from its fragment arguments. newInstance stores the type by enum name
 * together with the vertical-piano flag, and onCreateView reads them back to choose a layout and
 * wrap its key views as an Instrument. The host activity must implement both
 * Instrument.OnKeySelectedListener and DataController, since onCreateView casts it to each. It
 * becomes the listener for key touches and receives the Instrument through its InstrumentManager,
 * under this page's type.
 */
package com.calvitia.piano.instrument;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvitia.piano.R;
import com.calvitia.piano.data.DataController;
import com.calvitia.piano.data.InstrumentType;

/**
 * The page of the piano, the lesenka or the guitar. It builds the page's Instrument, hands its
 * keys to the host activity and registers it with the host's InstrumentManager.
 */
public class InstrumentFragment extends Fragment {

    private static final String ARG_TYPE = "type";
    private static final String ARG_VERTICAL_PIANO = "vertical_piano";

    public static InstrumentFragment newInstance(InstrumentType type, boolean isVerticalPiano) {
        InstrumentFragment fragment = new InstrumentFragment();
        Bundle args = new Bundle();
        // Stored by name, so valueOf in onCreateView rebuilds the same enum value, also when the
        // fragment is recreated from its arguments.
        args.putString(ARG_TYPE, type.name());
        args.putBoolean(ARG_VERTICAL_PIANO, isVerticalPiano);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        InstrumentType type = InstrumentType.valueOf(getArguments().getString(ARG_TYPE));
        // The lesenka is always a column. The piano is a column only when the flag is set, and the
        // guitar ignores the flag.
        boolean column = type == InstrumentType.INSTRUMENT_LESENKA
                || (type == InstrumentType.INSTRUMENT_PIANO && getArguments().getBoolean(ARG_VERTICAL_PIANO));

        View rootView;
        Instrument instrument;
        if (type == InstrumentType.INSTRUMENT_GITARA) {
            rootView = inflater.inflate(R.layout.page_gitara, container, false);
            instrument = new CombinedInstrumentWrapper(
                    (KeyView) rootView.findViewById(R.id.string1),
                    (KeyView) rootView.findViewById(R.id.string2),
                    (KeyView) rootView.findViewById(R.id.string3));
        } else {
            // In these layouts the inflated root is itself the KeyView.
            rootView = inflater.inflate(column ? R.layout.page_keys_column : R.layout.page_keys_row, container, false);
            instrument = new InstrumentWrapper((KeyView) rootView);
        }

        instrument.setOnKeySelectedListener((Instrument.OnKeySelectedListener) getActivity());
        ((DataController) getActivity()).getInstrumentManager().setInstrumentForType(type, instrument);
        return rootView;
    }
}
