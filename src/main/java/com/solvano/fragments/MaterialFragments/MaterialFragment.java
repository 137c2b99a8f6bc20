/*
 * An empty support-library fragment with just the required no-argument constructor.
 */
package com.solvano.fragments.MaterialFragments;

import android.support.v4.app.Fragment;

public class MaterialFragment extends Fragment {


    public MaterialFragment() {
        // Required empty public constructor
    }
}
