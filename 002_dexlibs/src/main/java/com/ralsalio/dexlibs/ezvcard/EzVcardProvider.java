package com.ralsalio.dexlibs.ezvcard;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.ralsalio.dexlibinterfaces.ezvcard.VCardProviderInterface;

import ezvcard.Ezvcard;
import ezvcard.VCard;
import ezvcard.property.Email;
import ezvcard.property.StructuredName;
import ezvcard.property.Telephone;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.List;

/**
 * Holds one vCard at a time in vCardToSend. A createVCard overload must run before mapExtraDetails
 * or emitVCardUri, because both use vCardToSend without a null check.
 */
public class EzVcardProvider implements VCardProviderInterface{

    private static final String TAG = EzVcardProvider.class.getName();
    private VCard vCardToSend;
    private Context context;


    /**
     * Replaces any card built earlier. The structured name starts empty, so emitVCardUri names the
     * file from the nickname unless mapExtraDetails sets a given or family name.
     */
    public void createVCard(String contactDisplayName, String contactEmailAddress) {

        this.vCardToSend = new VCard();
        StructuredName structuredName = new StructuredName();

        this.vCardToSend.setStructuredName(structuredName);
        this.vCardToSend.setNickname(contactDisplayName);
        this.vCardToSend.addEmail(contactEmailAddress);

        Log.d(TAG, "createVCard " + this.vCardToSend);
    }


    /**
     * Same as the single-address overload. Each address in the list is added in order, and
     * duplicates are kept.
     */
    public void createVCard(String contactDisplayName, List<String> contactEmailAddresses) {

        this.vCardToSend = new VCard();
        StructuredName structuredName = new StructuredName();

        this.vCardToSend.setStructuredName(structuredName);
        this.vCardToSend.setNickname(contactDisplayName);
        for (String address : contactEmailAddresses) {
            this.vCardToSend.addEmail(address);
        }

        Log.d(TAG, "createVCard " + this.vCardToSend);
    }

    public void setContext(Context context){this.context = context;}

    /**
     * Adds "_" only when both parts are non-empty, and leaves origin unchanged for an empty or
     * null part. For example, ("Ann", "Lee") gives "Ann_Lee" and ("", "Lee") gives "Lee".
     */
    private String appendStringToFileName(String origin, String toAppend){

        if (!TextUtils.isEmpty(toAppend)){
            if (origin.length() > 0){
                origin = origin + "_";
            }
            origin = origin + toAppend;
        }

        return origin;
    }

    public Uri emitVCardUri(File writableStorageDirectory){

        String fileName = "";

        String contactDisplayName = vCardToSend.getStructuredName().getGiven();
        fileName = appendStringToFileName(fileName, contactDisplayName);

        String contactDisplaySurname = vCardToSend.getStructuredName().getFamily();
        fileName = appendStringToFileName(fileName, contactDisplaySurname);

        // Reached only when neither a given nor a family name gave any text. The fallbacks are the
        // nickname, then the first email, then the first phone.
        if (fileName.length() <= 0){
            contactDisplayName = (vCardToSend.getNickname() == null || vCardToSend.getNickname().getValues().isEmpty()) ? null : vCardToSend.getNickname().getValues().get(0);
            fileName = appendStringToFileName(fileName, contactDisplayName);
        }
        if (fileName.length() <= 0){
            //fall back to the first email address
            Email email = vCardToSend.getEmails().isEmpty() ? null : vCardToSend.getEmails().get(0);
            if (email != null){
                fileName = appendStringToFileName(fileName, email.getValue());
            }
        }
        if (fileName.length() <= 0) {
            //fall back to the first phone number
            Telephone tel = vCardToSend.getTelephoneNumbers().isEmpty() ? null : vCardToSend.getTelephoneNumbers().get(0);
            if (tel != null) {
                fileName = appendStringToFileName(fileName, tel.getText());
            }
        }

        // If every fallback is empty, the file is named just ".vcf". An existing file with the
        // same name is written over.
        File file = new File(writableStorageDirectory, fileName + ".vcf");
        Uri vcardFileUri = null;
        // A write failure is logged and null is returned, so callers must handle a null Uri.
        try {
            Ezvcard.write(this.vCardToSend).go(file);
            vcardFileUri = Uri.fromFile(file);
        } catch (IOException e) {
            Log.e(TAG, "onContactDataRetrieved", e);
            vcardFileUri = null;
        }
        return vcardFileUri;
    }

    /**
     * Map the details into the vCardToSend, in order to create the appropriate vCard file.
     * @param firstName
     * @param surname
     * @param displayName
     * @param emailAddresses
     * @param phones
     */
    public void mapExtraDetails(String firstName,
                                String surname,
                                String displayName,
                                Collection<String> emailAddresses,
                                Collection<String> phones){

        // Replaces the name and nickname, but appends to the emails already added by createVCard.
        // Null collections are skipped.
        StructuredName structuredName = new StructuredName();
        structuredName.setFamily(surname);
        structuredName.setGiven(firstName);

        vCardToSend.setStructuredName(structuredName);
        vCardToSend.setNickname(displayName);

        if (null != emailAddresses) {
            for (String emailAddress : emailAddresses) {
                vCardToSend.addEmail(emailAddress);
            }
        }

        if (null != phones) {
            for (String phone : phones) {
                vCardToSend.addTelephoneNumber(new Telephone(phone));
            }
        }
    }
}
