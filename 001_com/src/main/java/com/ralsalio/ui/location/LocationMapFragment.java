/*
 * A fragment that defines no layout of its own: newInstance returns a fresh instance, and
 * getTitleResource supplies the reception string resource.
 */
package com.ralsalio.ui.location;

import com.ralsalio.ui.TitleFragment;
import com.tordetra.cc.R;

import roboguice.fragment.RoboFragment;

public class LocationMapFragment extends RoboFragment implements TitleFragment {


    public static final String TAG = LocationMapFragment.class.getSimpleName();

    public static LocationMapFragment newInstance() {
        LocationMapFragment locationMapFragment = new LocationMapFragment();

        return locationMapFragment;
    }

    @Override
    public int getTitleResource() {
        return R.string.reception;
    }

}
