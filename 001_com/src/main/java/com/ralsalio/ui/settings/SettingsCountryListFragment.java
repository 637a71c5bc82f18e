/*
 * Builds its whole view in code. It makes a list view of the display names of the platform's ISO
 * country codes, sorted for the current locale. A tap on any row pops the back stack, returning to
 * the screen below.
 */
package com.ralsalio.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralsalio.ui.TitleFragment;
import com.tordetra.cc.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import roboguice.fragment.RoboFragment;

/**
 * Country picker opened from SettingsAddNewAccountCellphoneFragment (pushed on the back stack). It
 * lists every ISO country by its name in the user's language; choosing one goes back.
 */
public class SettingsCountryListFragment extends RoboFragment implements TitleFragment {

    public static final String TAG = SettingsCountryListFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView countryList = new ListView(getActivity());
        List<String> countries = new ArrayList<String>();
        for (String isoCountry : Locale.getISOCountries()) {
            // A Locale with an empty language and only a country code gives that country's name in
            // the default locale. For example, FR gives France on an English device.
            countries.add(new Locale("", isoCountry).getDisplayCountry());
        }
        // Collator orders names by the locale's rules rather than by char values, so accented
        // names sort beside their base letters.
        Collections.sort(countries, Collator.getInstance());
        countryList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, countries));
        // The pop runs asynchronously; with an empty back stack it does nothing.
        countryList.setOnItemClickListener((parent, view, position, id) ->
                getActivity().getSupportFragmentManager().popBackStack());
        return countryList;
    }

    @Override
    public int getTitleResource() {
        return R.string.add_a_phone;
    }
}
