/*
 * Sends one setFlagMessageList request that sets or clears a single flag on a batch of emails.
 * Each per-email field is flattened into a comma-joined string, and the flag is sent as its enum
 * constant name, with state 1 to set it or 0 to clear it. The request goes through
 * addRequestObservable on a queue obtained from getQueueFor with the injected Context.
 */
package com.ralsalio.email.rest;

import android.content.Context;

import com.android.volley.Request;
import com.annimon.stream.Stream;
import com.ralsalio.appversion.CccWebService;
import com.ralsalio.db.email.entity.Email;
import com.ralsalio.email.rest.entity.SetFlagMessagesListResponse;
import com.ralsalio.rest.PostParameter;
import com.ralsalio.user.UserService;
import com.ralsalio.util.Collections;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

@Singleton
public class SetFlagMessageListWebService extends CccWebService {
    private static final String TAG = SetFlagMessageListWebService.class.getSimpleName();

    @Inject
    private Context context;

    @Inject
    private UserService userService;

    /**
     * Sets or clears the given flag on all emails of the list; each request field
     * carries the comma separated values of the emails, in list order.
     */
    public Observable<SetFlagMessagesListResponse> setFlagMessages(List<Email> emailList, MessageFlag messageFlag, boolean setFlagTo){


        // Each of the four joins walks the same list in order, so position i in every field
        // belongs to the same email. For example, two emails in folders INBOX and Sent with
        // message numbers 12 and 7 give folder "INBOX,Sent" and MESSAGENUMBER "12,7".
        String mailboxIdccaListString = Stream.of(emailList).map(Email::getMailboxIdccaa).collect(Collections.joining(","));
        String folderListString = Stream.of(emailList).map(Email::getFolder).collect(Collections.joining(","));
        // Message numbers go through String.valueOf before joining, because the getter does not
        // return them as strings.
        String messageNumberListString = Stream.of(emailList).map(Email::getMessageNumber).map(String::valueOf).collect(Collections.joining(","));
        String emailIdString = Stream.of(emailList).map(Email::getEmailId).collect(Collections.joining(","));


        List<PostParameter> params = new ArrayList<>();
        params.add(new PostParameter("method", "setFlagMessageList"));
        params.add(new PostParameter("id", userService.getLoggedInAccountId()));
        params.add(new PostParameter("idccaa", mailboxIdccaListString));
        params.add(new PostParameter("folder", folderListString));
        params.add(new PostParameter("MESSAGENUMBER", messageNumberListString));
        // name() sends the exact enum constant name, so renaming a MessageFlag constant changes
        // what the server receives.
        params.add(new PostParameter("flag", messageFlag.name()));
        params.add(new PostParameter("messageUUID", emailIdString));
        params.add(new PostParameter("state", setFlagTo ? 1 : 0));

        return addRequestObservable(SetFlagMessagesListResponse.class, params, Request.Priority.NORMAL,
                getQueueFor(context, SetFlagMessagesListResponse.class, 1));
    }
}
