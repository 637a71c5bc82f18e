/*
 * Builds each row of an email provider list and starts the matching sign-in screen when a row is
 * tapped. A row's provider string sets its icon, colour and label, and unknown providers are shown
 * as other. Whether the item has a login URL decides which click handler is attached. Web
 * providers open a web-view login with a fixed URL, while Exchange and other mailboxes open their
 * own activities through the fragment, so those results reach that fragment's onActivityResult. A
 * tap while offline shows the shared dialog instead.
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

public class LoginEmailAdapter extends AbstractEmailProviderListAdapter {

    private static final String TAG = LoginEmailAdapter.class.getName();
    /**
     * Starts the sign-in activities so their results come back to it, and supplies the label
     * strings.
     */
    private final Fragment      fragment;
    @Inject
    private UserService userService;
    private final LayoutInflater layoutInflater;
    private final Activity activity;
    private AbstractOkDialog okDialog;


    /**
     * Precondition: the fragment is attached, because its activity is both the adapter's context
     * and the injection target that fills userService.
     */
    public LoginEmailAdapter(Fragment fragment, AbstractOkDialog okDialog) {
        super(fragment.getActivity(), R.layout.gridview_email_provider);
        this.fragment = fragment;
        this.okDialog = okDialog;
        activity = fragment.getActivity();
        RoboGuice.injectMembers(activity, this);
        layoutInflater = LayoutInflater.from(activity);
    }

    @Override
    public int getViewTypeCount() {
        // Two view types are declared, yet both switch branches below build the same holder type,
        // so rows of either type share one layout and one binding.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ListProvidersResponse item = getItem(position);
        int type = getItemViewType(position);
        // Only new rows are inflated and have their children looked up; recycled rows reuse the
        // holder stored in the view's tag.
        if (convertView == null) {
            switch (type) {
                case 0:
                    holder = new ViewHolder.ExistingProviderViewHolder();
                    break;
                case 1:
                    holder = new ViewHolder.ExistingProviderViewHolder();
                    break;

                default:
                    holder = null;
                    break;
            }
            // The layout resource comes from the holder, not from the layout passed to the
            // superclass constructor.
            convertView = layoutInflater.inflate(holder.getLayoutResourceId(), null, true);

            ViewHolder.ExistingProviderViewHolder existingProviderViewHolder = (ViewHolder.ExistingProviderViewHolder) holder;
            existingProviderViewHolder.emailProviderIcon = (CccIconTextView) convertView.findViewById(R.id.email_provider_icon);
            existingProviderViewHolder.nameText = (ProximaNovaLightTextView) convertView.findViewById(R.id.email_provider_name);

            existingProviderViewHolder.emailProviderIcon.setTypeface(getContext());
            existingProviderViewHolder.nameText.setTypeface(getContext());
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }



        ViewHolder.ExistingProviderViewHolder existingProviderViewHolder = (ViewHolder.ExistingProviderViewHolder) holder;
        // Provider strings are matched exactly. Anything else, including PROVIDER_OTHER and any
        // server name not listed here, gets the other icon and label.
        if ("aol".equals(item.getProvider())) {
            existingProviderViewHolder.emailProviderIcon.setText(R.string.aol_circle_icon);
            existingProviderViewHolder.emailProviderIcon.setTextColor(Color.WHITE);
            existingProviderViewHolder.nameText.setText(R.string.aol);
        } else if ("gmail".equals(item.getProvider())) {
            existingProviderViewHolder.emailProviderIcon.setText(R.string.google_circle_icon);
            existingProviderViewHolder.nameText.setText(R.string.ggmail);
            existingProviderViewHolder.emailProviderIcon.setTextColor(Color.parseColor("#db4f38"));
        } else if ("yahoo".equals(item.getProvider())) {
            existingProviderViewHolder.emailProviderIcon.setText(R.string.yahoo_circle_icon);
            existingProviderViewHolder.emailProviderIcon.setTextColor(Color.parseColor("#4002af"));
            existingProviderViewHolder.nameText.setText(R.string.yyahoo);
        } else if ("outlook".equals(item.getProvider())) {
            existingProviderViewHolder.emailProviderIcon.setText(R.string.outlook_circle_icon);
            existingProviderViewHolder.emailProviderIcon.setTextColor(Color.parseColor("#0072c6"));
            existingProviderViewHolder.nameText.setText(R.string.outlook_big);
        } else if ("exchange".equals(item.getProvider())) {
            existingProviderViewHolder.emailProviderIcon.setText(R.string.microsoft_exchange_icon);
            existingProviderViewHolder.emailProviderIcon.setTextColor(Color.parseColor("#0072c6"));
            existingProviderViewHolder.nameText.setText(R.string.microsoft_exchange);
        } else {
            existingProviderViewHolder.emailProviderIcon.setText(R.string.later_circle_icon);
            existingProviderViewHolder.emailProviderIcon.setTextColor(Color.parseColor("#7295cb"));
            existingProviderViewHolder.nameText.setText(R.string.other);
        }

        convertView.setClickable(true);

        // Items whose login URL is null or empty take this branch, where only exchange is told
        // apart from the rest.
        if (TextUtils.isEmpty(item.getLoginUrl())) {
            // A new listener is set on every bind, because a recycled row still holds the listener
            // of the item it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isInternetConnection()) {

                        // Every provider except exchange goes to the other-mailbox form here, even
                        // gmail if it arrives without a URL.
                        if(item.getProvider().equals("exchange")) {
                            loginWithMicrosoftExchange();
                        } else {
                            loginWithOtherMailbox();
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
                        Logger.d(TAG, "item.getLoginUrl() =" + item.toString());
                        // The URL given to the web view is fixed per provider, and the item's own
                        // login URL only chooses this branch. For example, a gmail item with any
                        // non-empty URL still opens the gmail address below.
                        switch (item.getProvider()) {
                            case "gmail":
                                WebViewCccDataActivity.startWebViewLogin(fragment,
                                        "https://wsdl.mailservice.example/api/google/login.cfm", fragment.getString(R.string.gmail_big));
                                break;
                            case "yahoo":
                                loginWithYahoo();
                                break;
                            case "outlook":
                                loginWithHotmail();
                                break;
                            case "exchange":
                                loginWithMicrosoftExchange();
                                break;
                            // Providers that have a URL but no case here, such as aol if the
                            // server sends one, fall back to the other-mailbox form.
                            default:
                                loginWithOtherMailbox();
                                break;
                        }
                    } else {
                        okDialog.show();
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * REQUEST_LOGIN_WITH_MAILBOX is sent both as an extra and as the request code, so the started screen
     * can read it. The transition is overridden after the start.
     */
    private void loginWithOtherMailbox() {
        Logger.d(TAG, "OtherMailbox loginWithOtherMailbox");
        Intent intent = new Intent(fragment.getActivity(), AddOtherMailboxAccountActivity.class);
        intent.putExtra("EXTRA_REQUEST_CODE", AddOtherMailboxFragment.REQUEST_LOGIN_WITH_MAILBOX);
        fragment.startActivityForResult(intent, AddOtherMailboxFragment.REQUEST_LOGIN_WITH_MAILBOX);
        fragment.getActivity().overridePendingTransition(R.anim.slide_in_from_right_100, R.anim.slide_out_to_left_20);
    }
    /**
     * Same pattern as the other-mailbox flow, with REQUEST_LOGIN_WITH_MICROSOFT_EXCHANGE.
     */
    private void loginWithMicrosoftExchange() {
        Intent intent = new Intent(fragment.getActivity(), MicrosoftExchangeMailboxActivity.class);
        intent.putExtra("EXTRA_REQUEST_CODE", MicrosoftExchangeMailboxFragment.REQUEST_LOGIN_WITH_MICROSOFT_EXCHANGE);
        fragment.startActivityForResult(intent, MicrosoftExchangeMailboxFragment.REQUEST_LOGIN_WITH_MICROSOFT_EXCHANGE);
        fragment.getActivity().overridePendingTransition(R.anim.slide_in_from_right_100, R.anim.slide_out_to_left_20);
    }


    private void loginWithHotmail() {
        // Same pattern as the gmail case, with this provider's fixed URL and label.
        WebViewCccDataActivity.startWebViewLogin(fragment,
                "https://wsdl.mailservice.example/api/live/login.cfm", fragment.getString(R.string.outlook_big));
    }


    private void loginWithYahoo() {
        WebViewCccDataActivity.startWebViewLogin(fragment,
                "https://wsdl.mailservice.example/api/yahoo/login2.cfm", fragment.getString(R.string.yahoo));
    }


}
