/*
 * Shows each provider entry as an icon tile in a grid and makes the tile clickable. The icon comes
 * from a bundled drawable for three known provider keys; any other provider gets its logo URL
 * loaded through the injected image loader. Tapping the tile opens the add-mailbox screen when the
 * entry has no login URL. Otherwise it opens a web view at that URL for the logged-in account.
 * Dependencies are injected in the constructor, and only then is the image loader fetched.
 */
package com.ralsalio.ui.settingssocialproviders;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.ralsalio.rest.providers.entity.ListProvidersResponse;
import com.ralsalio.ui.AddOtherMailboxAccountActivity;
import com.ralsalio.ui.ImageLoaderProvider;
import com.ralsalio.ui.webview.WebViewCccDataActivity;
import com.ralsalio.ui.welcome.AddOtherMailboxFragment;
import com.ralsalio.user.UserService;
import com.tordetra.cc.R;
import com.google.inject.Inject;
import com.nostra13.universalimageloader.core.ImageLoader;

import roboguice.RoboGuice;

public class SettingsProviderListAdapter extends ArrayAdapter<ListProvidersResponse> {

    private static final String TAG = SettingsProviderListAdapter.class.getName();
    private static final String PROVIDER_TWITTER = "twitter";
    private static final String PROVIDER_LINKEDIN = "linkedin";
    private static final String PROVIDER_FACEBOOK = "facebook";

    private final Activity activity;
    private final LayoutInflater layoutInflater;
    @Inject
    private UserService userService;
    @Inject
    private ImageLoaderProvider imageLoaderProvider;

    private ImageLoader imageLoader;

    public SettingsProviderListAdapter(Activity activity) {
        // getView inflates its own tile layout, so the resource passed here is only what
        // ArrayAdapter falls back on for its default views.
        super(activity, R.layout.gridview_email_provider);

        RoboGuice.injectMembers(activity, this);

        this.activity = activity;
        this.layoutInflater = LayoutInflater.from(activity);
        imageLoader = imageLoaderProvider.get();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ListProvidersResponse item = getItem(position);
        ViewHolder viewHolder;
        // A recycled view reuses the holder stored in its tag, so findViewById runs only once per
        // inflated tile.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.gridview_email_provider_image, null, true);
            viewHolder.settingsSocialProviderIcon = (ImageView) convertView.findViewById(R.id.email_provider_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The constant comes first, so a null provider matches none of the known keys and takes
        // the logo-URL branch. For example, "twitter" gets the bundled drawable, while any unknown
        // key loads getLogoUrl().
        if (PROVIDER_FACEBOOK.equals(item.getProvider())) {
            viewHolder.settingsSocialProviderIcon.setImageResource(R.drawable.settings_provider_facebook_icon);
        } else if (PROVIDER_TWITTER.equals(item.getProvider())) {
            viewHolder.settingsSocialProviderIcon.setImageResource(R.drawable.settings_providers_twitter_icon);
        } else if (PROVIDER_LINKEDIN.equals(item.getProvider())) {
            viewHolder.settingsSocialProviderIcon.setImageResource(R.drawable.settings_providers_linkedin_icon);
        } else {
            imageLoader.displayImage(item.getLogoUrl(), viewHolder.settingsSocialProviderIcon);
        }

        // The listener is set again on every bind, so a recycled tile never keeps the click action
        // of the item it showed before.
        convertView.setClickable(true);
        // Both null and empty login URLs take this branch.
        if (TextUtils.isEmpty(item.getLoginUrl())) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, AddOtherMailboxAccountActivity.class);
                    intent.putExtra("EXTRA_REQUEST_CODE", AddOtherMailboxFragment.REQUEST_ADD_MAILBOX);
                    // The same request code is sent as an extra and as the result code, so the
                    // hosting activity's onActivityResult receives the new mailbox's outcome.
                    activity.startActivityForResult(intent, AddOtherMailboxFragment.REQUEST_ADD_MAILBOX);
                }
            });
        } else {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The provider only chooses the title string passed to the web view; unknown
                    // providers get an empty title. The account id is read at click time, not at
                    // bind time.
                    if (item.getProvider().equals(PROVIDER_FACEBOOK)) {
                        WebViewCccDataActivity.startWebViewAddProvider(activity, item.getLoginUrl(),
                                userService.getLoggedInAccountId(), WebViewCccDataActivity.RequestType.DOES_NOT_MATTER, getContext().getString(R.string.facebook));

                    } else if (item.getProvider().equals(PROVIDER_LINKEDIN)) {
                        WebViewCccDataActivity.startWebViewAddProvider(activity, item.getLoginUrl(),
                                userService.getLoggedInAccountId(), WebViewCccDataActivity.RequestType.DOES_NOT_MATTER, getContext().getString(R.string.linkedin));

                    } else if(item.getProvider().equals(PROVIDER_TWITTER)){
                        WebViewCccDataActivity.startWebViewAddProvider(activity, item.getLoginUrl(),
                                userService.getLoggedInAccountId(), WebViewCccDataActivity.RequestType.DOES_NOT_MATTER, getContext().getString(R.string.twitter));

                    } else {
                        WebViewCccDataActivity.startWebViewAddProvider(activity, item.getLoginUrl(),
                                userService.getLoggedInAccountId(), WebViewCccDataActivity.RequestType.DOES_NOT_MATTER, "");
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Caches the icon view so rebinding skips the view lookup.
     */
    private class ViewHolder {
        ImageView settingsSocialProviderIcon;
    }

}
