/*
 * Uploads a file picked by content Uri to the backend as a multipart POST, either as a message
 * attachment or as a profile picture. Each method resolves the Uri to a File with the injected
 * Context, builds the id, type and file form parts, logs them and hands the upload on. The
 * callback methods queue a request on the injected RequestQueue, while the Observable method
 * passes the parts to the inherited upload helper.
 */
package com.ralsalio.rest;

import android.content.Context;
import android.net.Uri;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.ralsalio.appversion.CccWebService;
import com.ralsalio.log.Logger;
import com.google.inject.Inject;
import com.ipaulpro.afilechooser.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class UploadWebService extends CccWebService {

	private static final String TAG = UploadWebService.class.getName();

	/**
	 * Sent as the "type" part so the one upload endpoint can tell an attachment from a profile
	 * picture.
	 */
	private static final String TYPE_ATTACHMENT = "attachment";
	private static final String TYPE_PROFILE = "profile";

	private Context context;

	/**
	 * Guice fills this field only after the constructor has run, so it must not be used inside the
	 * constructor.
	 */
	@Inject
	private RequestQueue requestQueue;

	@Inject
	public UploadWebService(final Context context) {
		super();
		this.context = context;
	}

	/**
	 * @param accountId
	 *            needs to correspond to loggedIn user account Id!
	 */
	@Deprecated
	public void uploadAttachment(String accountId, Uri uri, Response.Listener<UploadResponse> successListener,
			Response.ErrorListener errorListener) {
		// Nothing is appended to the builder, so the URL is the parsed string as it stands.
		Uri.Builder builder = Uri.parse("https://wsdl.backend.example/app_1_0/upload.cfm").buildUpon();
		String url = builder.build().toString();

		File file = FileUtils.getFile(context, uri);

		List<PostParameter> params = new ArrayList<PostParameter>();
		params.add(new PostParameter("id", accountId));
		params.add(new PostParameter("type", TYPE_ATTACHMENT));
		params.add(new PostParameter("file", file));

		Logger.i(TAG, "uploadAttachment params = " + params);

		MultipartUploadRequest<UploadResponse> request = new MultipartUploadRequest<UploadResponse>(url, UploadResponse.class,
				params, null, successListener, errorListener);
		requestQueue.add(request);
	}
	
	/**
	 * @param accountId
	 *            needs to correspond to loggedIn user account Id!
	 */
	public Observable<UploadResponse> uploadAttachment(String accountId, Uri uri) {
		// No URL or listeners are passed here; addUploadRequestObservable receives only the
		// expected response class and the parts.
		File file = FileUtils.getFile(context, uri);

		List<PostParameter> params = new ArrayList<PostParameter>();
		params.add(new PostParameter("id", accountId));
		params.add(new PostParameter("type", TYPE_ATTACHMENT));
		params.add(new PostParameter("file", file));

		Logger.i(TAG, "uploadAttachment params = " + params);
		return addUploadRequestObservable(UploadResponse.class, params);
	}

	/**
	 * @param accountId
	 *            needs to correspond to loggedIn user account Id!
	 */
	public void uploadProfilePicture(String accountId, Uri uri, Response.Listener<UploadResponse> successListener,
			Response.ErrorListener errorListener) {
		Uri.Builder builder = Uri.parse("https://wsdl.backend.example/app_1_0/upload.cfm").buildUpon();
		String url = builder.build().toString();

		File file = FileUtils.getFile(context, uri);

		List<PostParameter> params = new ArrayList<PostParameter>();
		params.add(new PostParameter("id", accountId));
		// Same parts as an attachment upload except for the type value, which marks the file as
		// the account's profile picture.
		params.add(new PostParameter("type", TYPE_PROFILE));
		params.add(new PostParameter("file", file));

		Logger.i(TAG, "uploadProfilePicture params = " + params);

		MultipartUploadRequest<UploadResponse> request = new MultipartUploadRequest<UploadResponse>(url, UploadResponse.class,
				params, null, successListener, errorListener);
		requestQueue.add(request);
	}
}
