/*
 * Opens other apps to send messages, either an SMS composer prefilled with a number and body or a
 * share chooser carrying a vCard file. Both use the context given at construction to start the
 * activity.
 */
package com.ralsalio.sms;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class SendSmsHelper {
    private final Context context;

    public SendSmsHelper(Context context) {
        this.context = context;
    }

    public void sendSms(String phoneNumber, String smsBody) {
        // The sms: scheme with ACTION_SENDTO targets messaging apps and puts the number in as the
        // recipient.
        final String number = "sms:"+phoneNumber;
        final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(number));
        intent.putExtra("sms_body", smsBody);
        intent.putExtra("compose_mode",true);
        context.startActivity(intent);
    }

    public void sendContactCard(String vcardFilePath) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/x-vcard");
        // Passes a file URI built from the given path, so the file must exist at that path for the
        // receiving app to attach it.
        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(vcardFilePath)));
        context.startActivity(sendIntent);
    }
}
