/*
 * Single no-argument callback for notice of an added email provider.
 */
package com.ralsalio.ui.emailproviders;

public interface OnEmailProviderAddedListener {
    void onEmailProviderAdded();
}
