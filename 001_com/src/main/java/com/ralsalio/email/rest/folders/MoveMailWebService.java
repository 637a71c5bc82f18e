/*
 * Sends moveMail requests that move a set of emails to another folder. Both public methods build
 * the same parameter list from the emails and queue a JacksonPostRequest parsed into
 * MoveMailResponse, with results delivered through the listeners. readLater differs only in fixing
 * the destination to the read-later folder and adding a formatted readLaterDate. Three private
 * helpers join one attribute per email with pipes, walking the collection in its iteration order,
 * so for a collection with a stable order the id, folder and mailbox lists line up position by
 * position. Two other helpers keep only the last email's value.
 */
package com.ralsalio.email.rest.folders;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.ralsalio.db.email.entity.Email;
import com.ralsalio.email.rest.entity.folders.EmailFolderData;
import com.ralsalio.email.rest.entity.folders.MoveMailResponse;
import com.ralsalio.log.Logger;
import com.ralsalio.rest.JacksonPostRequest;
import com.ralsalio.rest.PostParameter;
import com.ralsalio.user.UserService;
import com.ralsalio.util.DateTimeUtils;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.annotation.Nonnull;

import org.joda.time.DateTime;

@Singleton
public class MoveMailWebService {

    private static final String TAG = MoveMailWebService.class.getSimpleName();

    @Inject
    private RequestQueue requestQueue;

    @Inject
    private UserService userService;

    /**
     * idccaa and source are taken from the last email only, while sourceFolderList and
     * sourceIdccaaList carry each email's own value.
     */
    public void moveEmailToFolder(Collection<Email> emails, String folder, final Response.Listener<MoveMailResponse> successListener, final Response.ErrorListener errorListener) {

        List<PostParameter> params = new ArrayList<PostParameter>();
        params.add(new PostParameter("method", "moveMail"));
        params.add(new PostParameter("id", userService.getLoggedInAccountId()));
        params.add(new PostParameter("uniqueIDList", createPipeSeparatedEmailIdList(emails)));
        params.add(new PostParameter("destination", folder));
        params.add(new PostParameter("idccaa", getIdccaa(emails)));
        params.add(new PostParameter("source", createPipeSeparatedEmailFolderList(emails)));
        params.add(new PostParameter("sourceFolderList", createPipeSeparatedEmailFoldersList(emails)));
        params.add(new PostParameter("sourceIdccaaList", createPipeSeparatedEmailIdccaaList(emails)));

        JacksonPostRequest<MoveMailResponse> request =
                new JacksonPostRequest<MoveMailResponse>("https://service.example/app_1_0/service.cfm", MoveMailResponse.class, params, successListener, errorListener);
        requestQueue.add(request);
    }

    public void readLater(Collection<Email> emails, @Nonnull DateTime readLaterDate, final Response.Listener<MoveMailResponse> successListener, final Response.ErrorListener errorListener) {

        List<PostParameter> params = new ArrayList<PostParameter>();
        params.add(new PostParameter("method", "moveMail"));
        params.add(new PostParameter("id", userService.getLoggedInAccountId()));
        params.add(new PostParameter("uniqueIDList", createPipeSeparatedEmailIdList(emails)));
        params.add(new PostParameter("destination", EmailFolderData.FOLDER_ID_READ_FOR_MOVE_LATER));
        // readLaterDate is dereferenced here, so null throws NullPointerException. The date is
        // converted into DateTimeUtils.PARIS_TIME_ZONE before being formatted as year-month-day
        // and 24-hour time. The string carries no offset, so this conversion alone decides which
        // zone the server sees.
        params.add(new PostParameter("readLaterDate", readLaterDate.withZone(DateTimeUtils.PARIS_TIME_ZONE).toString("yyyy-MM-dd HH:mm:ss")));
        params.add(new PostParameter("idccaa", getIdccaa(emails)));
        params.add(new PostParameter("source", createPipeSeparatedEmailFolderList(emails)));
        params.add(new PostParameter("sourceFolderList", createPipeSeparatedEmailFoldersList(emails)));
        params.add(new PostParameter("sourceIdccaaList", createPipeSeparatedEmailIdccaaList(emails)));

        JacksonPostRequest<MoveMailResponse> request =
                new JacksonPostRequest<MoveMailResponse>("https://service.example/app_1_0/service.cfm", MoveMailResponse.class, params, successListener, errorListener);
        requestQueue.add(request);
    }

    private String createPipeSeparatedEmailIdList(Collection<Email> emails) {

        Logger.e(TAG, "createPipeSeparatedList " + emails);

        String pipeSeparatedEmailListString = "";

        // A null collection skips the loop and returns "", and so does an empty one.
        if (emails != null) {
            for (Email email : emails) {
                pipeSeparatedEmailListString += email.getEmailId() + "|";
            }

            // Every id is followed by a pipe, and the last pipe is cut only when more than one
            // email was added. Ids 7 and 9 give "7|9", while a single id 7 stays "7|".
            if (emails.size() > 1) {
                pipeSeparatedEmailListString = pipeSeparatedEmailListString.substring(0, pipeSeparatedEmailListString.length() - 1);
            }

        }

        Logger.e(TAG, "createPipeSeparatedList " + pipeSeparatedEmailListString);

        return pipeSeparatedEmailListString;
    }

    private String createPipeSeparatedEmailFoldersList(Collection<Email> emails) {

        Logger.e(TAG, "createPipeSeparatedList " + emails);

        String pipeSeparatedEmailListString = "";

        if (emails != null) {
            for (Email email : emails) {
                // Applies the same joining rule to each email's folder, so emails in INBOX and
                // Sent give "INBOX|Sent".
                pipeSeparatedEmailListString += email.getFolder() + "|";
            }

            if (emails.size() > 1) {
                pipeSeparatedEmailListString = pipeSeparatedEmailListString.substring(0, pipeSeparatedEmailListString.length() - 1);
            }

        }

        Logger.e(TAG, "createPipeSeparatedList " + pipeSeparatedEmailListString);

        return pipeSeparatedEmailListString;
    }

    private String createPipeSeparatedEmailIdccaaList(Collection<Email> emails) {

        Logger.e(TAG, "createPipeSeparatedList " + emails);

        String pipeSeparatedEmailListString = "";

        if (emails != null) {
            for (Email email : emails) {
                // Applies the same joining rule to each email's mailbox idccaa. A null value is
                // appended as the text "null" by string concatenation.
                pipeSeparatedEmailListString += email.getMailboxIdccaa() + "|";
            }

            if (emails.size() > 1) {
                pipeSeparatedEmailListString = pipeSeparatedEmailListString.substring(0, pipeSeparatedEmailListString.length() - 1);
            }

        }

        Logger.e(TAG, "createPipeSeparatedList " + pipeSeparatedEmailListString);

        return pipeSeparatedEmailListString;
    }

    /**
     * All emails are from the same mailbox, so the mailbox of the last email is used.
     */
    private String getIdccaa(Collection<Email> emails) {

        Logger.e(TAG, "createPipeSeparatedList " + emails);

        String pipeSeparatedEmailListString = "";

        if (emails != null) {
            for (Email email : emails) {
                // Each pass overwrites the result, so the last email in iteration order wins. A
                // null or empty collection gives "", and a last email with no mailbox gives null.
                pipeSeparatedEmailListString = email.getMailboxIdccaa();
            }

        }

        Logger.e(TAG, "createPipeSeparatedList " + pipeSeparatedEmailListString);

        return pipeSeparatedEmailListString;
    }

    private String createPipeSeparatedEmailFolderList(Collection<Email> emails) {

        Logger.e(TAG, "createPipeSeparatedList " + emails);

        String pipeSeparatedEmailListString = "";

        if (emails != null) {
            for (Email email : emails) {
                // As in getIdccaa, only the last email's folder survives, so for emails from INBOX
                // then Sent the source parameter is "Sent".
                pipeSeparatedEmailListString = email.getFolder();
            }

        }

        Logger.e(TAG, "createPipeSeparatedList " + pipeSeparatedEmailListString);

        return pipeSeparatedEmailListString;
    }
}
