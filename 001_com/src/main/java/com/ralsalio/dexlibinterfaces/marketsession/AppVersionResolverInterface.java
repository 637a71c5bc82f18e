/*
 * Declares a market version lookup by app id, product type and region; the version or a Throwable
 * is delivered through the nested listener, and the call itself may also throw.
 */
package com.ralsalio.dexlibinterfaces.marketsession;

public interface AppVersionResolverInterface {
    public void getMarketAppInfo(final String appId, final String productType, final String region, final OnAppVersionResolvedListener listener) throws Exception;

    public interface OnAppVersionResolvedListener {
        public void onAppVersionResolved(final String version);

        public void onError(final Throwable e);
    }
}
