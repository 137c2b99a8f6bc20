/*
 * An empty support-library Fragment subclass; it adds no behaviour of its own.
 */
package com.solvano.fragments.VehicleFragments;

import android.support.v4.app.Fragment;

public class VehicleFragment extends Fragment {
}
