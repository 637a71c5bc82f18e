/*
 * Shows the provider-picker screen. onCreate builds the adapter and immediately starts fetching
 * the provider list. onViewCreated styles the toolbar and attaches the adapter to the grid. The
 * fetch starts before the view exists, so the reply may land before or after the adapter is
 * attached. Either way, addAll updates the adapter, and the grid shows the items once it is bound.
 * A null reply or a network error leaves the grid empty; errors are only logged.
 */
package com.ralsalio.ui.settingssocialproviders;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.ralsalio.log.Logger;
import com.ralsalio.rest.providers.ListProvidersWebService;
import com.ralsalio.rest.providers.entity.ListProvidersResponse;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.tordetra.cc.R;
import com.google.inject.Inject;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class SettingsProvidersFragment extends RoboFragment {

    public static final String TAG = SettingsProvidersFragment.class.getSimpleName();

    @InjectView(R.id.toolbar)
    public Toolbar toolbar;
    @InjectView(R.id.title_text)
    private ProximaNovaLightTextView title;
    @InjectView(R.id.email_providers_listview)
    private GridView emailProvidersListView;

    @Inject
    private ListProvidersWebService listProvidersWebService;

    private SettingsProviderListAdapter settingsProviderListAdapter;

    public static SettingsProvidersFragment newInstance() {
        return new SettingsProvidersFragment();
    }

    public SettingsProvidersFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter is created once per fragment instance in onCreate, not per view. It keeps
        // its items if the view is destroyed and rebuilt, and the list is fetched only once per
        // instance.
        settingsProviderListAdapter = new SettingsProviderListAdapter(getActivity());
        listProvidersWebService.listEmailProviders(new Response.Listener<ListProvidersResponse[]>() {
            @Override
            public void onResponse(ListProvidersResponse[] response) {
                Logger.e(TAG, "onResponse " + response);
                if (response != null) {
                    // Adds every returned provider in array order to the adapter.
                    settingsProviderListAdapter.addAll(response);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                Logger.e(TAG, "onErrorResponse", error);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_email_provider, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        title.setTypeface(getActivity());

        toolbar.setTitleTextColor(Color.WHITE);
        // The visible title is set on the custom text view inside the toolbar, not through the
        // toolbar's own title.
        title.setText(getString(R.string.add_email_account));
        toolbar.setBackgroundColor(Color.parseColor("#384268"));
        toolbar.setNavigationIcon(R.drawable.localisation_close_icon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The navigation icon closes the whole hosting activity rather than popping this
                // fragment.
                Logger.e(TAG, "setNavigationOnClickListener");
                getActivity().finish();
            }
        });

        // This has to happen here because RoboFragment fills the @InjectView fields during
        // super.onViewCreated, so the grid is null in onCreate.
        emailProvidersListView.setAdapter(settingsProviderListAdapter);
    }
}
