/*
 * Declares a contract for building a vCard from names, phone numbers, address, title and email
 * details, with an Android Context supplied separately, and returning the result as a Uri for a
 * given File location.
 */
package com.ralsalio.dexlibinterfaces.ezvcard;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.util.Collection;
import java.util.List;

@SuppressWarnings("unused")
public interface VCardProviderInterface {
    public void setContext(Context context);

    public void createVCard(String firstname, String surname);

    public void createVCard(String name, List<String> numbers);

    public void mapExtraDetails(final String name, final String address, final String title, final Collection<String> numbers, final Collection<String> emailAddresses);

    public Uri emitVCardUri(File fileWriteLocation);
}
