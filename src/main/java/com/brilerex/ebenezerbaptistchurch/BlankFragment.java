package com.brilerex.ebenezerbaptistchurch;

import android.support.v4.app.Fragment;

/**
 * Empty placeholder fragment.
 */
public class BlankFragment extends Fragment {

    /**
     * The framework recreates fragments through a public no-argument constructor.
     */
    public BlankFragment() {
        // Required empty public constructor
    }

}
