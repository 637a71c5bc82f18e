/*
 * Sends attachment requests to the mail web service through one Volley queue that this singleton
 * builds on first use. The three listing methods each build a POST parameter list that starts with
 * the listAttachments method name and the logged-in account id. They then add paging and filter
 * values and queue a Jackson request whose listeners receive an array of ListAttachmentsResponse.
 * Fetching attachment file details goes through the inherited observable helper instead.
 * Downloading wraps a Volley download request in an Rx Observable. Every request queued here, and
 * cancelAllRequests, goes through createQueueIfNeeded.
 */
package com.ralsalio.email.rest;

import android.content.Context;

import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.cache.DiskBasedCache;
import com.android.volley.request.DownloadRequest;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.ralsalio.appversion.CccWebService;
import com.ralsalio.data.DataLoader;
import com.ralsalio.db.email.entity.Attachment;
import com.ralsalio.db.email.entity.AttachmentDetails;
import com.ralsalio.db.email.entity.Email;
import com.ralsalio.email.rest.entity.ListAttachmentsResponse;
import com.ralsalio.email.ui.attachments.FileType;
import com.ralsalio.log.Logger;
import com.ralsalio.rest.JacksonPostRequest;
import com.ralsalio.rest.PostParameter;
import com.ralsalio.user.UserService;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;

@Singleton
public class ListAttachmentsWebService extends CccWebService {

    /**
     * Volley gives the queue this many network dispatcher threads, so requests from this service
     * reach the network one at a time.
     */
    public static final int THREAD_POOL_SIZE = 1;
    /**
     * Name of the sub-folder of the app cache directory that holds the queue's disk cache.
     */
    private static final String DEFAULT_CACHE_DIR = "volley";
    private static final String TAG = ListAttachmentsWebService.class.getSimpleName();
    /**
     * Null until createQueueIfNeeded builds it; after that the same started queue serves every
     * request from this service.
     */
    private RequestQueue contactsRequestQueue;

    @Inject
    private Context context;

    @Inject
    private UserService userService;

    /**
     * Queues one page of attachment listings for a single mailbox, and results and failures come
     * back only through the two listeners. The page argument is zero-based, so page 0 is sent as
     * page 1, and pageSize is sent as spp.
     */
    public void getAttachments(String idccaa,
                               long page,
                               long pageSize,
                               Response.Listener<ListAttachmentsResponse[]> successListener,
                               Response.ErrorListener errorListener) {
        List<PostParameter> params = new ArrayList<>();
        params.add(new PostParameter("method", "listAttachments"));
        params.add(new PostParameter("id", userService.getLoggedInAccountId()));
        params.add(new PostParameter("idccaa", idccaa));
        params.add(new PostParameter("page", 1 + page));
        params.add(new PostParameter("spp", pageSize));

        Logger.d(TAG, "getAttachmentsUrls params = " + params);
        JacksonPostRequest<ListAttachmentsResponse[]> request =
                new JacksonPostRequest<>("https://wsdl.mailservice.example/app_1_0/service.cfm",
                        ListAttachmentsResponse[].class,
                        params,
                        successListener,
                        errorListener);
        createQueueIfNeeded().add(request);
    }



    /**
     * Makes the same request as getAttachments but with no mailbox id, and sends the user string
     * as the q search value.
     */
    public void getAttachmentsForUser(String user,
                                      long page,
                                      long pageSize,
                                      Response.Listener<ListAttachmentsResponse[]> successListener,
                                      Response.ErrorListener errorListener) {
        final List<PostParameter> params = new ArrayList<>();
        params.add(new PostParameter("method", "listAttachments"));
        params.add(new PostParameter("id", userService.getLoggedInAccountId()));
        params.add(new PostParameter("page", 1 + page));
        params.add(new PostParameter("spp", pageSize));
        params.add(new PostParameter("q", user));

        Logger.d(TAG, "getAttachmentsByNameAndTypes params = " + params);
        final JacksonPostRequest<ListAttachmentsResponse[]> request =
                new JacksonPostRequest<>("https://wsdl.mailservice.example/app_1_0/service.cfm",
                        ListAttachmentsResponse[].class,
                        params,
                        successListener,
                        errorListener);

        createQueueIfNeeded().add(request);
    }

    /**
     * A null name is sent as an empty q value. The extensions of all given types are joined with a
     * pipe, and then every dot is removed: types with extensions .jpg, .png and .pdf give filext
     * jpg|png|pdf. A null or empty type list, or types with no extensions, leave extFilter null,
     * so no filext parameter is sent.
     */
    public void getAttachmentsByNameAndTypes(String name,
                                             List<FileType> typeList,
                                             long page,
                                             long pageSize,
                                             Response.Listener<ListAttachmentsResponse[]> successListener,
                                             Response.ErrorListener errorListener) {
        final List<PostParameter> params = new ArrayList<>();
        params.add(new PostParameter("method", "listAttachments"));
        params.add(new PostParameter("id", userService.getLoggedInAccountId()));
        params.add(new PostParameter("page", 1 + page));
        params.add(new PostParameter("spp", pageSize));
        if (name != null) {
            params.add(new PostParameter("q", name));
        } else {
            params.add(new PostParameter("q", ""));
        }
        if (typeList != null) {
            String extFilter = null;
            for (FileType fileType : typeList) {
                for (String ext : fileType.getExtensions()) {
                    if (extFilter == null) {
                        extFilter = ext;
                    } else {
                        extFilter += "|" + ext;
                    }
                }
            }
            if (extFilter != null) {
                params.add(new PostParameter("filext", extFilter.replace(".", "")));
            }
        }
        Logger.d(TAG, "getAttachmentsByNameAndTypes params = " + params);
        final JacksonPostRequest<ListAttachmentsResponse[]> request =
                new JacksonPostRequest<>("https://wsdl.mailservice.example/app_1_0/service.cfm",
                        ListAttachmentsResponse[].class,
                        params,
                        successListener,
                        errorListener);

        createQueueIfNeeded().add(request);
    }

    /**
     * Takes the mailbox id, folder and email id from the attachment's email, adds the attachment's
     * position, and passes them to the four-argument overload.
     */
    public Observable<GetAttachmentFileResponse> getAttachmentFile(AttachmentDetails attachmentDetails) {
        final Email email = attachmentDetails.getEmail();
        return getAttachmentFile(email.getMailboxIdccaa(), email.getFolder(), email.getEmailId(),
                attachmentDetails.getPosition());
    }

    /**
     * Unlike the listing methods, this does not use this class's queue. The parameters go to the
     * inherited addRequestObservable helper, together with the response class to parse into.
     */
    public Observable<GetAttachmentFileResponse> getAttachmentFile(String idccaa, String folder,
                                                                   String uuid, Integer position) {
        ArrayList<PostParameter> params = new ArrayList<>();
        params.addAll(Arrays.asList(
                new PostParameter<>("method", "getAttachmentFile"),
                new PostParameter<>("idccaa", idccaa),
                new PostParameter<>("id", userService.getLoggedInAccountId()),
                new PostParameter<>("folder", folder),
                new PostParameter<>("messageUUID", uuid),
                new PostParameter<>("position", position)));
        return addRequestObservable(GetAttachmentFileResponse.class, params);
    }

    /**
     * The body of create runs only when something subscribes, and subscribeOn moves that work to
     * DataLoader's remote loading scheduler. The request saves into the folder's absolute path.
     * The two DataLoader adapters are given the subscriber, so Volley's success and error
     * callbacks reach it. A failure while encoding the URL or building the request goes to onError
     * and is not thrown.
     */
    public Observable<String> downloadAttachment(final File folder, final Attachment attachment) {
        return Observable.<String>create(subscriber -> {
            Logger.i(TAG, "downloadAttachment {0} {1}", attachment, folder);
            try {
                DownloadRequest downloadRequest = new DownloadRequest(
                        getEncodedUrl(attachment.getAttachmentUrl()),
                        folder.getAbsolutePath(),
                        new DataLoader.VolleyListenerToObservableEntity<>(subscriber),
                        new DataLoader.VolleyErrorToObservableEntity<>(subscriber)
                );
                createQueueIfNeeded().add(downloadRequest);
            } catch (Exception e) {
                subscriber.onError(e);
            }
        }).subscribeOn(DataLoader.getRemoteLoadingScheduler())
                .doOnNext(s -> Logger.i(TAG, "DownloadRequest.Recieving Attachment downloaded {0}, {1}, {2}", s, attachment, folder));
    }

    /**
     * URL-encodes the file name part that follows "upload/" in the attachment URL.
     */
    String getEncodedUrl(String attachmentUrl) throws UnsupportedEncodingException {
        // Group 1 is everything after the last "upload/" up to the last dot. For example,
        // ".../upload/my file.v2.pdf" gives "my file.v2", encoded as "my%20file.v2". A URL with no
        // "upload/" or no later dot is returned unchanged.
        final Pattern regEx = Pattern.compile(".*upload/(.*)\\..*$");
        final Matcher matcher = regEx.matcher(attachmentUrl);
        if (matcher.find()) {
            final String fileName = matcher.group(1);
            attachmentUrl = attachmentUrl.replace(fileName,
                    URLEncoder.encode(fileName, "utf-8").replace("+", "%20"));
        }
        return attachmentUrl;
    }

    /**
     * Synchronized so that callers on different threads, such as downloads running on the remote
     * scheduler, cannot each build a queue. The queue has to be started here, because Volley's
     * dispatchers only process requests after start.
     */
    private synchronized RequestQueue createQueueIfNeeded() {
        if (contactsRequestQueue == null) {
            File cacheDir = new File(context.getCacheDir(), DEFAULT_CACHE_DIR);
            Network network = new BasicNetwork(new HurlStack());
            contactsRequestQueue = new RequestQueue(new DiskBasedCache(cacheDir), network, THREAD_POOL_SIZE);
            contactsRequestQueue.start();
        }
        return contactsRequestQueue;
    }

    @Override
    public void cancelAllRequests() {
        // Builds the queue if none exists yet, then cancels every request in it, since the filter
        // accepts all of them.
        createQueueIfNeeded().cancelAll(request -> true);
    }

}
