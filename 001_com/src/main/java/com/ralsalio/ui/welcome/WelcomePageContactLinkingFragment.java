/*
 * Shows a grid of account providers during the welcome flow and lets the user link unlinked
 * LinkedIn or Google+ accounts. The current user's providers come from userService's observable.
 * Each emission is stored in linkedAccounts and then, on the main thread, used to build the grid
 * adapter and its click handler. A cell click starts a web view to add the provider, unless it is
 * already linked or is the address-book cell. The skip button and newLinkAdded both end the step:
 * they record it as passed in preferences and open MainStartActivity.
 */
package com.ralsalio.ui.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ralsalio.data.loading.LogErrorAction;
import com.ralsalio.db.CccDbHelper;
import com.ralsalio.db.users.entity.UserAccount;
import com.ralsalio.db.users.entity.UserAccountProvider;
import com.ralsalio.log.Logger;
import com.ralsalio.preferences.PreferenceService;
import com.ralsalio.ui.common.button.ProximaNovaLightButton;
import com.ralsalio.ui.common.textview.CccIconTextView;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.ralsalio.ui.menu.MainStartActivity;
import com.ralsalio.ui.webview.WebViewCccDataActivity;
import com.ralsalio.ui.welcome.adapter.WelcomePageSecondAdapter;
import com.ralsalio.user.UserService;
import com.ralsalio.util.Collections;
import com.ralsalio.util.Predicate;
import com.tordetra.cc.R;

import java.util.List;

import javax.inject.Inject;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class WelcomePageContactLinkingFragment extends RoboFragment {
    public static final String TAG = WelcomePageContactLinkingFragment.class.getSimpleName();

    @Inject
    private CccDbHelper cccDbHelper;
    @Inject
    private UserService userService;

    @Inject
    private PreferenceService preferenceService;

    @InjectView(R.id.ccc_text)
    private CccIconTextView cccText;

    @InjectView(R.id.wave_icon)
    private CccIconTextView waveText;

    @InjectView(R.id.welcome_to_ccc_text)
    private ProximaNovaLightTextView welcomeToCccText;

    @InjectView(R.id.ignore_this_step_button)
    private ProximaNovaLightButton ignoreThisStepButton;

    @InjectView(R.id.wave_icon)
    private CccIconTextView lineText;

    /**
     * Assigned in doOnNext before observeOn, so on the emitting thread, and read by isLinked on
     * grid clicks; it is null until the first emission, but the grid has no click listener before
     * then either.
     */
    private List<UserAccountProvider> linkedAccounts;

    @InjectView(R.id.welcome_page_second_grid_view)
    private GridView welcomePageSecondGridView;


    private WelcomePageSecondAdapter welcomePageSecondAdapter;


    public static WelcomePageContactLinkingFragment newInstance() {
        return new WelcomePageContactLinkingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.welcome_page_second_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        cccText.setTypeface(getActivity());
        waveText.setTypeface(getActivity());
        welcomeToCccText.setTypeface(getActivity());
        ignoreThisStepButton.setTypeface(getActivity());
        lineText.setTypeface(getActivity());

        // Each emitted value is cast to UserAccount in map; a value of another type throws there
        // and reaches LogErrorAction, and the grid is then not built.
        userService.getCurrentUserObservable()
                .map(new Func1<Object, List<UserAccountProvider>>() {
                    @Override
                    public List<UserAccountProvider> call(Object o) {
                        return ((UserAccount) o).getUserAccountProviders();
                    }
                })
                .doOnNext(new Action1<List<UserAccountProvider>>() {
                    @Override
                    public void call(List<UserAccountProvider> userAccountProviders) {
                        linkedAccounts = userAccountProviders;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<UserAccountProvider>>() {
                    @Override
                    public void call(List<UserAccountProvider> userAccountProviders) {
                        // The adapter and click listener are rebuilt on every emission, so the
                        // grid follows later changes to the user's providers.
                        welcomePageSecondAdapter = new WelcomePageSecondAdapter(getActivity(), userAccountProviders);
                        welcomePageSecondGridView.setAdapter(welcomePageSecondAdapter);
                        welcomePageSecondGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                UserAccountProvider.Provider provider = welcomePageSecondAdapter.getItem(position);

                                // Already linked providers and the address-book cell are ignored;
                                // of the other positions only LinkedIn and Google+ start anything,
                                // and the rest do nothing.
                                if (!isLinked(provider) && position != WelcomePageSecondAdapter.ADRESS_BOOK_POSITION) {

                                    if (position == WelcomePageSecondAdapter.LINKEDIN_POSITION) {
                                        WebViewCccDataActivity.startWebViewAddProvider(getActivity(),
                                                userService.getLoggedInAccountId(),
                                                provider.getRequestType(),
                                                getString(R.string.linkedin));
                                    } else if (position == WelcomePageSecondAdapter.GOOGLE_PLUS_POSITION) {
                                        WebViewCccDataActivity.startWebViewAddProvider(getActivity(),
                                                userService.getLoggedInAccountId(),
                                                provider.getRequestType(),
                                                getString(R.string.google_plus));
                                    }
                                }
                            }
                        });
                    }
                }, new LogErrorAction(TAG));


        ignoreThisStepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoToMainEmailsActivity();
            }
        });
    }

    /**
     * True when Collections.findFirst returns a linked entry whose provider equals the given one,
     * compared with equals().
     */
    private boolean isLinked(final UserAccountProvider.Provider item) {


        return (Collections.findFirst(linkedAccounts, new Predicate<UserAccountProvider>() {
            @Override
            public boolean apply(UserAccountProvider obj) {
                return obj.getProvider().equals(item);
            }
        }) != null);

    }

    /**
     * The request type is not used; any newly added link ends the contact-linking step the same
     * way as skipping it.
     */
    public void newLinkAdded(WebViewCccDataActivity.RequestType requestType) {

        gotoToMainEmailsActivity();
    }

    /**
     * The passed flag is written before the isAdded check, so the step counts as done even when
     * the fragment is detached and no activity is started.
     */
    private void gotoToMainEmailsActivity() {

        Logger.d(TAG, "gotoToMainEmailsActivity MainStartActivity");

        preferenceService.setContactLinkStepPassed(true);

        Logger.d(TAG, "gotoToMainEmailsActivity MainStartActivity = " + preferenceService.isContactLinkStepPassed());


        if (isAdded()) {
            Intent intent = new Intent(getActivity(), MainStartActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP makes an existing MainStartActivity in the task come forward
            // and the activities above it close, rather than stacking a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            Logger.e(TAG, "gotoToMainEmailsActivity", new Exception("trying to show mainstart but the fragment is not added to the activity"));
        }
    }

}
