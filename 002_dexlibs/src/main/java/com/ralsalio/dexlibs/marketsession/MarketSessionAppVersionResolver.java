package com.ralsalio.dexlibs.marketsession;

import com.ralsalio.dexlibinterfaces.marketsession.AppVersionResolverInterface;
import com.gc.android.market.api.MarketSession;
import com.gc.android.market.api.model.Market;

/**
 * Resolves an app's market version through an asynchronous callback rather than a return value.
 */
public class MarketSessionAppVersionResolver implements AppVersionResolverInterface {

        /**
         * Looks up an app on the market and passes the version of the first result to the listener,
         * or null if nothing was found.
         * @param appPackageName
         * @param email
         * @param password
         * @param onAppVersionResolvedListener
         * @throws Exception
         */
        @Override
        public void getMarketAppInfo(
                String appPackageName,
                String email,
                String password,
                final OnAppVersionResolvedListener onAppVersionResolvedListener)
                throws Exception {

            // Only the first result's version is passed on. The listener gets null when the
            // response has no apps.
            MarketSession.Callback< Market.AppsResponse> callback = new MarketSession.Callback<Market.AppsResponse>() {
                @Override public void onResult( Market.ResponseContext context,  Market.AppsResponse response) {
                    if ( response.getAppCount() > 0 ) {
                        onAppVersionResolvedListener.onAppVersionResolved(response.getApp(0).getVersion());
                    } else {
                        onAppVersionResolvedListener.onAppVersionResolved(null);
                    }
                }
            };

            // Searches by package name and asks for up to 10 results, starting at index 0, with
            // extended info.
            Market.AppsRequest.Builder requestbuilder = Market.AppsRequest.newBuilder().setQuery(appPackageName).setStartIndex(0L).setEntriesCount(10).setWithExtendedInfo(true);
            final Market.AppsRequest request = requestbuilder.build();

            MarketSession session = new MarketSession();
            // Any Throwable from login, append or flush, including Errors, reaches the caller
            // wrapped in a checked Exception.
            try {
                session.login(email, password);
                session.append(request, callback);
                session.flush();
            } catch (Throwable e) {
               throw new Exception(e);
            }
        }
}
