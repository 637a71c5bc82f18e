/*
 * A base adapter for ListProvidersResponse entries. It gives two view types: one for the entry
 * whose provider equals PROVIDER_OTHER, and one for every other entry. It also gives a holder base
 * type that names its row layout, and a connectivity check. The provider string constants are
 * compared with getProvider by the subclass that draws the cells.
 */
package com.ralsalio.ui.emailproviders;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ArrayAdapter;

import com.ralsalio.rest.providers.entity.ListProvidersResponse;
import com.ralsalio.ui.common.textview.CccIconTextView;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.tordetra.cc.R;

public abstract class AbstractEmailProviderListAdapter extends ArrayAdapter<ListProvidersResponse> {

    private static final String TAG = AbstractEmailProviderListAdapter.class.getName();
    protected static final int VIEW_TYPE_OTHER_MAILBOX_PROVIDER = 0;
    protected static final int VIEW_TYPE_EXISTING_PROVIDER = 1;

    public static final String PROVIDER_YAHOO = "yahoo";
    public static final String PROVIDER_GMAIL = "gmail";
    public static final String PROVIDER_OUTLOOK = "outlook";
    public static final String PROVIDER_AOL = "aol";
    public static final String PROVIDER_MICROSOFT_EXCHANGE = "exchange";
    public static final String PROVIDER_OTHER = "PROVIDER_OTHER";

    public AbstractEmailProviderListAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    public int getItemViewType(int position) {
        // getItem(position) must be non-null. A null provider maps to VIEW_TYPE_EXISTING_PROVIDER,
        // because equals is called on the constant.
        return PROVIDER_OTHER.equals(getItem(position).getProvider()) ? VIEW_TYPE_OTHER_MAILBOX_PROVIDER : VIEW_TYPE_EXISTING_PROVIDER;
    }

    protected abstract static class ViewHolder {
        public static class ExistingProviderViewHolder extends ViewHolder {
            CccIconTextView emailProviderIcon;
            ProximaNovaLightTextView nameText;

            @Override
            int getLayoutResourceId() {
                return R.layout.gridview_email_provider;
            }
        }

        /**
         * Each holder type names the layout that getView inflates for it.
         */
        abstract int getLayoutResourceId();
    }

    /**
     * Returns true only when there is an active network that is both connected and available. With
     * no active network it returns false.
     */
    protected boolean isInternetConnection() {
        ConnectivityManager conMgr = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable();
    }

}
