/*
 * Shows email provider entries as grid cells, each with a colored icon and a name, and a tap
 * starts the screen that adds that mailbox. Entries without a login URL open either the Exchange
 * screen or the screen for other mailboxes. Entries with a login URL open a web login through
 * WebViewCccDataActivity, except Exchange, which opens its own screen. Each launch goes through
 * the fragment, so results come back to it. Each tap checks connectivity first and shows the given
 * OK dialog when offline. The injected UserService gives the logged-in account id for web logins.
 */
package com.ralsalio.ui.emailproviders;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsalio.log.Logger;
import com.ralsalio.rest.providers.entity.ListProvidersResponse;
import com.ralsalio.ui.AddOtherMailboxAccountActivity;
import com.ralsalio.ui.MicrosoftExchangeMailboxActivity;
import com.ralsalio.ui.common.textview.CccIconTextView;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.ralsalio.ui.dialog.AbstractOkDialog;
import com.ralsalio.ui.webview.WebViewCccDataActivity;
import com.ralsalio.ui.welcome.AddOtherMailboxFragment;
import com.ralsalio.ui.welcome.MicrosoftExchangeMailboxFragment;
import com.ralsalio.user.UserService;
import com.tordetra.cc.R;
import com.google.inject.Inject;

import roboguice.RoboGuice;

public class EmailProviderListAdapter extends AbstractEmailProviderListAdapter {

    private static final String TAG = EmailProviderListAdapter.class.getName();

    private final LayoutInflater layoutInflater;
    @Inject
    private UserService userService;
    private final Activity activity;
    private final Fragment fragment;

    private AbstractOkDialog okDialog;

    /**
     * The fragment must be attached when this runs, because its activity gives the context, the
     * injection target and the inflater.
     */
    public EmailProviderListAdapter(final Fragment fragment, AbstractOkDialog okDialog) {
        super(fragment.getActivity(), R.layout.gridview_email_provider);
        this.fragment = fragment;
        this.okDialog = okDialog;
        activity = fragment.getActivity();
        // This call fills the @Inject userService field. The web-login clicks read it.
        RoboGuice.injectMembers(activity, EmailProviderListAdapter.this);
        layoutInflater = LayoutInflater.from(activity);
    }


    @Override
    public int getViewTypeCount() {
        // Two types, to match the values 0 and 1 that getItemViewType returns.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ListProvidersResponse item = getItem(position);
        final int viewType = getItemViewType(position);
        AbstractEmailProviderListAdapter.ViewHolder holder = null;
        if (convertView == null) {
            // Both view types build the same ExistingProviderViewHolder. So every row shares one
            // layout, and the casts below hold for new and reused rows alike.
            switch (viewType) {
                case VIEW_TYPE_OTHER_MAILBOX_PROVIDER:
                    holder = new AbstractEmailProviderListAdapter.ViewHolder.ExistingProviderViewHolder();
                    break;
                case VIEW_TYPE_EXISTING_PROVIDER:
                    holder = new AbstractEmailProviderListAdapter.ViewHolder.ExistingProviderViewHolder();
                    break;
            }
            // With a null root, the attachToRoot flag has no effect, and the inflated row itself
            // is returned.
            convertView = layoutInflater.inflate(holder.getLayoutResourceId(), null, true);
            final AbstractEmailProviderListAdapter.ViewHolder.ExistingProviderViewHolder existingProviderViewHolder = (AbstractEmailProviderListAdapter.ViewHolder.ExistingProviderViewHolder) holder;
            existingProviderViewHolder.emailProviderIcon = (CccIconTextView) convertView.findViewById(R.id.email_provider_icon);
            existingProviderViewHolder.nameText = (ProximaNovaLightTextView) convertView.findViewById(R.id.email_provider_name);
            existingProviderViewHolder.emailProviderIcon.setTypeface(getContext());
            existingProviderViewHolder.nameText.setTypeface(getContext());
            convertView.setTag(holder);
        } else {
            // A reused row comes from a row of the same view type and already holds its holder in
            // its tag.
            holder = (AbstractEmailProviderListAdapter.ViewHolder) convertView.getTag();
        }
        final AbstractEmailProviderListAdapter.ViewHolder.ExistingProviderViewHolder existingProviderViewHolder = (AbstractEmailProviderListAdapter.ViewHolder.ExistingProviderViewHolder) holder;
        // The provider picks the icon, the color and the name. Unknown providers, PROVIDER_OTHER
        // among them, get the fallback branch. Each branch sets the color, because a reused row
        // keeps the color from its last bind.
        if (PROVIDER_AOL.equals(item.getProvider())) {
            existingProviderViewHolder.emailProviderIcon.setText(R.string.aol_circle_icon);
            existingProviderViewHolder.emailProviderIcon.setTextColor(Color.WHITE);
            existingProviderViewHolder.nameText.setText(R.string.aol);
        } else if (PROVIDER_GMAIL.equals(item.getProvider())) {
            existingProviderViewHolder.emailProviderIcon.setText(R.string.google_circle_icon);
            existingProviderViewHolder.nameText.setText(R.string.ggmail);
            // The color is parsed from a literal each time the row is bound.
            existingProviderViewHolder.emailProviderIcon.setTextColor(Color.parseColor("#db4f38"));
        } else if (PROVIDER_YAHOO.equals(item.getProvider())) {
            existingProviderViewHolder.emailProviderIcon.setText(R.string.yahoo_circle_icon);
            existingProviderViewHolder.emailProviderIcon.setTextColor(Color.parseColor("#4002af"));
            existingProviderViewHolder.nameText.setText(R.string.yyahoo);
        } else if (PROVIDER_OUTLOOK.equals(item.getProvider())) {
            existingProviderViewHolder.emailProviderIcon.setText(R.string.outlook_circle_icon);
            existingProviderViewHolder.emailProviderIcon.setTextColor(Color.parseColor("#0072c6"));
            existingProviderViewHolder.nameText.setText(R.string.outlook_big);
        } else if (PROVIDER_MICROSOFT_EXCHANGE.equals(item.getProvider())) {
            existingProviderViewHolder.emailProviderIcon.setText(R.string.microsoft_exchange_icon);
            existingProviderViewHolder.emailProviderIcon.setTextColor(Color.parseColor("#0072c6"));
            existingProviderViewHolder.nameText.setText(R.string.microsoft_exchange);
        } else {
            existingProviderViewHolder.emailProviderIcon.setText(R.string.later_circle_icon);
            existingProviderViewHolder.emailProviderIcon.setTextColor(Color.parseColor("#7295cb"));
            existingProviderViewHolder.nameText.setText(R.string.other);
        }

        convertView.setClickable(true);
        // TextUtils.isEmpty is true for both null and empty URLs. Either one sends the tap to the
        // screen-based flows below.
        if (TextUtils.isEmpty(item.getLoginUrl())) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Connectivity is checked when the row is tapped, not when it is bound.
                    if (isInternetConnection()) {
                        // getProvider must be non-null here. Exchange and every other provider each use
                        // their own screen's REQUEST_ADD_MAILBOX. Each code is also passed as an extra,
                        // and the result returns to the fragment.
                        if (item.getProvider().equals(PROVIDER_MICROSOFT_EXCHANGE)) {
                            Intent intent = new Intent(activity, MicrosoftExchangeMailboxActivity.class);
                            intent.putExtra("EXTRA_REQUEST_CODE", MicrosoftExchangeMailboxFragment.REQUEST_ADD_MAILBOX);
                            fragment.startActivityForResult(intent, MicrosoftExchangeMailboxFragment.REQUEST_ADD_MAILBOX);
                        } else {
                            Intent intent = new Intent(activity, AddOtherMailboxAccountActivity.class);
                            intent.putExtra("EXTRA_REQUEST_CODE", AddOtherMailboxFragment.REQUEST_ADD_MAILBOX);
                            fragment.startActivityForResult(intent, AddOtherMailboxFragment.REQUEST_ADD_MAILBOX);
                        }
                    } else {
                        okDialog.show();
                    }
                }
            });
        } else {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isInternetConnection()) {
                        // Logs the whole item at error level each time it is tapped.
                        Logger.e(TAG, "item.getLoginUrl() =" + item.toString());
                        if (item.getProvider().equals(PROVIDER_GMAIL)) {
                            // The title passed to the web view comes from gmail_big, which is a
                            // different string from the ggmail label shown on the cell.
                            WebViewCccDataActivity.startWebViewAddProvider(fragment, item.getLoginUrl(), userService.getLoggedInAccountId(), WebViewCccDataActivity.RequestType.DOES_NOT_MATTER, getContext().getString(R.string.gmail_big));
                        } else if (item.getProvider().equals(PROVIDER_OUTLOOK)) {
                            WebViewCccDataActivity.startWebViewAddProvider(fragment, item.getLoginUrl(), userService.getLoggedInAccountId(), WebViewCccDataActivity.RequestType.DOES_NOT_MATTER, getContext().getString(R.string.outlook_big));
                        } else if (item.getProvider().equals(PROVIDER_MICROSOFT_EXCHANGE)) {
                            Intent intent = new Intent(activity, MicrosoftExchangeMailboxActivity.class);
                            intent.putExtra("EXTRA_REQUEST_CODE", MicrosoftExchangeMailboxFragment.REQUEST_ADD_MAILBOX);
                            fragment.startActivityForResult(intent, MicrosoftExchangeMailboxFragment.REQUEST_ADD_MAILBOX);
                        } else if (item.getProvider().equals(PROVIDER_YAHOO)) {
                            WebViewCccDataActivity.startWebViewAddProvider(fragment, item.getLoginUrl(), userService.getLoggedInAccountId(), WebViewCccDataActivity.RequestType.DOES_NOT_MATTER, getContext().getString(R.string.yahoo));
                        } else {
                            // Any provider not matched above is passed an empty title.
                            WebViewCccDataActivity.startWebViewAddProvider(fragment, item.getLoginUrl(), userService.getLoggedInAccountId(), WebViewCccDataActivity.RequestType.DOES_NOT_MATTER, "");
                        }
                    } else {
                        // When offline, no screen is started and only the dialog shows.
                        okDialog.show();
                    }
                }
            });
        }


        return convertView;
    }

}
