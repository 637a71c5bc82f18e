/*
 * Builds and runs the email composer fragment that lives inside a draft container of the main
 * screen. Static factories pack the starting data into the argument Bundle: a previous email, a
 * draft, or a mailbox id with optional attachments, mode or contact. When the host is
 * MainStartActivity, onAttach takes the activity's draft container as the minimization provider.
 * The minimize button and exitFragment then pass that provider the DraftLayout two levels above
 * this fragment's view. Exiting also tells the OnEmailToSendListener host which container to
 * close, and restores the activity's left panel state.
 */
package com.ralsalio.ui.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.RequestQueue;
import com.ralsalio.CccGeneralException;
import com.ralsalio.contacts.db.entity.ContactEmailAddress;
import com.ralsalio.db.email.entity.Attachment;
import com.ralsalio.db.email.entity.Email;
import com.ralsalio.log.Logger;
import com.ralsalio.ui.TitleFragment;
import com.ralsalio.ui.common.SwitchAdapter;
import com.ralsalio.ui.common.button.CccIconButton;
import com.ralsalio.ui.menu.MainStartActivity;
import com.ralsalio.ui.tutorial.cancel.CancelTutorialCaruselActivity;
import com.tordetra.cc.R;
import com.google.inject.Inject;

import java.util.ArrayList;

import javax.annotation.Nullable;

import roboguice.inject.InjectView;

public class ComposeEmailFragment extends AbstractComposeEmailFragment implements TitleFragment, SwitchAdapter.OnChangeAttemptListener {

    public static final String TAG = ComposeEmailFragment.class.getSimpleName();
    /**
     * Set in onAttach only when the host is MainStartActivity; while it is null, minimizing and
     * closing the draft layout are both skipped.
     */
    @Nullable
    private MinimizationProvider minimizationProvider;
    public static final String EXTRA_EMAIL_DATA = "EXTRA_EMAIL_DATA";
    public static final String EXTRA_CCC_MOD = "EXTRA_CCC_MOD";
    public static final int CONTACT_CHOOSE = 2;
    public static final int CCC_MOD = 7547;

    @InjectView(R.id.draft_minimization_button)
    private CccIconButton draftMinimizationButton;

    /**
     * Injected Volley queue; onPause cancels every request tagged with this class's name.
     */
    @Inject
    private RequestQueue requestQueue;

    /**
     * Callback the host implements to shrink a draft into a minimized state or remove it entirely;
     * both methods receive the DraftLayout that is the grandparent of this fragment's view.
     */
    public interface MinimizationProvider {
        void minimizeDraft(DraftLayout draftLayout, Toolbar toolbar, @DrawableRes int appBackground);

        void removeDraftLayout(DraftLayout draftLayout, ComposeEmailFragment composeEmailFragment);
    }

    /**
     * Argument keys are plain strings, and idContentFragment is boxed and stored as a Serializable
     * Integer, so readers must use getSerializable rather than getInt.
     */
    public static ComposeEmailFragment newInstance(Email previousEmail, int idContentFragment) {
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_PREVIOUS_EMAIL", previousEmail);
        args.putSerializable("EXTRA_PREVIOUS_EMAIL_FORWARD", idContentFragment);
        ComposeEmailFragment composeMessageFragment = new ComposeEmailFragment();
        composeMessageFragment.setArguments(args);
        return composeMessageFragment;
    }

    /**
     * Same as the two-argument factory, plus the compose mode under EXTRA_MOD_EMAIL.
     */
    public static ComposeEmailFragment newInstance(Email email, ComposeEmailMod type, int idContentFragment) {
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_PREVIOUS_EMAIL", email);
        args.putSerializable("EXTRA_MOD_EMAIL", type);
        args.putSerializable("EXTRA_PREVIOUS_EMAIL_FORWARD", idContentFragment);
        ComposeEmailFragment composeMessageFragment = new ComposeEmailFragment();
        composeMessageFragment.setArguments(args);
        return composeMessageFragment;
    }

    /**
     * Starts a new message from a list of emails stored under EXTRA_NEW_EMAIL_TO; no container id
     * is stored.
     */
    public static ComposeEmailFragment newInstance(ArrayList<Email> emailForSend) {
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_NEW_EMAIL_TO", emailForSend);
        ComposeEmailFragment composeMessageFragment = new ComposeEmailFragment();
        composeMessageFragment.setArguments(args);
        return composeMessageFragment;
    }

    /**
     * Reopens a saved draft; only EXTRA_EMAIL_DRAFT is set.
     */
    public static ComposeEmailFragment newInstanceFromDraft(Email emailDraft) {
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_EMAIL_DRAFT", emailDraft);
        ComposeEmailFragment composeMessageFragment = new ComposeEmailFragment();
        composeMessageFragment.setArguments(args);
        return composeMessageFragment;
    }

    /**
     * Base factory for the mailbox-id variants below, which reuse the Bundle it sets and add one
     * more key each.
     */
    public static ComposeEmailFragment newInstance(String idCcaa) {
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_IDCCAA", idCcaa);
        ComposeEmailFragment composeEmailFragment = new ComposeEmailFragment();
        composeEmailFragment.setArguments(args);
        return composeEmailFragment;
    }

    public static ComposeEmailFragment newInstance(String idCcaa, ArrayList<Attachment> attachments) {
        ComposeEmailFragment composeEmailFragment = newInstance(idCcaa);
        // getArguments returns the Bundle set in newInstance(idCcaa), so this adds to the same
        // arguments.
        composeEmailFragment.getArguments().putSerializable("EXTRA_ATTACHMENTS_DETAILS", attachments);
        return composeEmailFragment;
    }

    public static ComposeEmailFragment newInstance(String idCcaa, ComposeEmailMod composeEmailMod) {
        ComposeEmailFragment composeEmailFragment = newInstance(idCcaa);
        composeEmailFragment.getArguments().putSerializable("EXTRA_MOD_EMAIL", composeEmailMod);

        return composeEmailFragment;
    }

    public static ComposeEmailFragment newInstance(String idCcaa, ContactEmailAddress contactEmailAddress) {
        ComposeEmailFragment composeEmailFragment = newInstance(idCcaa);
        Bundle args = composeEmailFragment.getArguments();

        // Only the address id is stored, as a long, and contactEmailAddress must not be null
        // because getId is called on it.
        args.putLong("EXTRA_CONTACT_EMAIL_ADDRESS", contactEmailAddress.getId());
        return composeEmailFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        return getActivity().getLayoutInflater().inflate(R.layout.fragment_compose_email, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        Logger.d(TAG, getActivity().getClass().getName());

        navigationButton.setTypeface(getActivity());
        scheduleButton.setTypeface(getActivity());
        sendButton.setTypeface(getActivity());
        scheduleCancelImage.setTypeface(getActivity());
        calendarIcon.setTypeface(getActivity());
        draftMinimizationButton.setTypeface(getActivity());
        // Keyboard state is read before hideKeyboard, since afterwards it would report hidden; an
        // open keyboard makes minimizeFragment wait before minimizing.
        draftMinimizationButton.setOnClickListener(v->{

            boolean keyBoardHidden = isKeyBoardHidden();
            hideKeyboard();
            minimizeFragment(!keyBoardHidden);
            // The window background changes as soon as the button is pressed, before any delayed
            // minimize runs.
            getActivity().getWindow().setBackgroundDrawableResource(R.drawable.backgraundb);
        });

        // The schedule-cancel menu item starts hidden, and tapping the cancel image clears the
        // schedule.
        menuItemScheduleCancel.setVisibility(View.GONE);
        scheduleCancelImage.setOnClickListener(v -> resetSchedule());

        initButtons();
        showComposeTutorial();

        Logger.e(TAG, "onViewCreated");
    }

    /**
     * Hands the DraftLayout two levels above this fragment's view to the provider, either at once
     * or 1000 ms later when the keyboard was open.
     */
    private void minimizeFragment(boolean keyBoardIsOpen){

        if(keyBoardIsOpen) {

            // give the keyboard time to close before minimizing
            Handler handler = new Handler();
            handler.postDelayed(() -> {

                // Checked again inside the runnable because the view may have been destroyed
                // during the delay.
                if (getView() != null) {
                    DraftLayout draftLayout = (DraftLayout) getView().getParent().getParent();

                    if (minimizationProvider != null) {
                        setMinimizationProvider(minimizationProvider, draftLayout);
                    }

                }
            }, 1000);
        }
        else {
            if (getView() != null) {
                DraftLayout draftLayout = (DraftLayout) getView().getParent().getParent();

                if (minimizationProvider != null) {
                    setMinimizationProvider(minimizationProvider, draftLayout);
                }

            }
        }
    }

    /**
     * Order matters: hide the keyboard, have the provider remove the draft layout, notify the
     * listener with the container id, then restore the left overlay visibility and left frame from
     * inherited fields. getView must be non-null here, because its grandparent is cast directly.
     */
    @Override
    protected void exitFragment() {

        hideKeyboard();
        Logger.e(TAG, "onEmailSendingCanceled");
        DraftLayout draftLayout = (DraftLayout) getView().getParent().getParent();

        if (minimizationProvider != null) {
            closeDraftLayout(minimizationProvider, draftLayout);
        }
        exitFromComposeEmail();
        if (getActivity() instanceof MainStartActivity) {
            MainStartActivity activity = (MainStartActivity) getActivity();
            activity.getLeftTiltedFragmentOverlayView().setVisibility(leftTitledFragmentOverlayState);
            activity.setLeftFrameLayout(previousLeftFrameLayout);
        }
    }

    /**
     * Only logs the attempted switch state; nothing else reacts to it.
     */
    @Override
    public void onChangeAttempted(boolean checked) {
        Logger.d(TAG, "onChangeAttemped(checked = " + checked + ")");
    }

    @Override
    public int getTitleResource() {
        return R.string.my_account;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result for the send-cancel tutorial request sends the email, whatever resultCode is.
        if (requestCode == CancelTutorialCaruselActivity.REQUEST_CODE){
            sendEmail();
        }
    }

    @Override
    public void onPause() {
        // Cancels pending Volley requests tagged with this class name and dismisses any open
        // save-draft dialog before the superclass pause runs.
        requestQueue.cancelAll(getClass().getName());
        if (saveDraftDialog != null) {
            saveDraftDialog.dismiss();
        }
        super.onPause();
    }

    /**
     * Stores the provider and asks it to remove draftLayout together with this fragment; the only
     * caller passes the field itself, so the store leaves it unchanged.
     */
    private void closeDraftLayout(MinimizationProvider minimizationProvider, DraftLayout draftLayout) {
        Logger.e(TAG, "draftLayout id" + draftLayout.getId());
        this.minimizationProvider = minimizationProvider;
        if (this.minimizationProvider != null) {
            this.minimizationProvider.removeDraftLayout(draftLayout, ComposeEmailFragment.this);
        }
    }

    /**
     * Works like closeDraftLayout but asks the provider to minimize draftLayout, passing the
     * inherited toolbar and appBackground resource.
     */
    private void setMinimizationProvider(MinimizationProvider minimizationProvider, DraftLayout draftLayout) {
        Logger.e(TAG, "draftLayout id" + draftLayout.getId());
        this.minimizationProvider = minimizationProvider;
        if (this.minimizationProvider != null) {
            this.minimizationProvider.minimizeDraft(draftLayout, toolbar, appBackground);
        }
    }

    private void exitFromComposeEmail() {
        Logger.i(TAG, "closeWindows()");
        // The view's direct parent is the fragment's container, and that container's id tells the
        // listener which content fragment to close.
        int idContentFragment = ((ViewGroup) getView().getParent()).getId();
        if (onEmailToSendListener != null) {
            Logger.i(TAG, "1closeWindows()");
            onEmailToSendListener.onExitFromComposeEmail(idContentFragment);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the host does not implement OnEmailToSendListener, the mismatch is only logged and
        // the field is left unchanged, so exit notifications may be skipped.
        if(activity instanceof OnEmailToSendListener){
            onEmailToSendListener = (OnEmailToSendListener) activity;
        }else {
            Logger.e(TAG,new CccGeneralException("OnEmailToSendListener not implemented by "+activity));
        }

        // Only MainStartActivity supplies a draft container as the minimization provider.
        if (activity instanceof MainStartActivity) {
            MainStartActivity cccTabHostActivity = (MainStartActivity)activity;
            minimizationProvider = cccTabHostActivity.getDraftContainer();
        }
    }

}
