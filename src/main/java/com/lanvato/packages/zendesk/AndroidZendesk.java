/*
 * Drives the Zendesk Support SDK. InitializeZendesk must run first; SetInfoStrings must then run
 * before any launch method, since it builds the shared request UI config (tags, subject, one
 * custom field) and sets an anonymous identity. The launch methods upload attachments into that
 * config before opening the help center, a new request or the request list. getUploadedFiles
 * blocks until every upload callback has reported. GetNumNewAnswers starts an asynchronous poll
 * for updates and returns the total from the last finished poll.
 */
package com.lanvato.packages.zendesk;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.lanvato.packages.helpers.AndroidHelperActivity;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.libsdl.app.SDLActivity;

import zendesk.core.AnonymousIdentity;
import zendesk.core.Zendesk;
import zendesk.support.CustomField;
import zendesk.support.RequestUpdates;
import zendesk.support.Support;
import zendesk.support.UploadProvider;
import zendesk.support.UploadResponse;
import zendesk.support.guide.HelpCenterActivity;
import zendesk.support.request.RequestActivity;
import zendesk.support.request.RequestUiConfig;
import zendesk.support.requestlist.RequestListActivity;

class AndroidZendesk {

	private static final String TAG = "AndroidZendesk";

	private static final long ADD_INFO_FIELD_ID = 360004604154L; // for additionalInfo
	private static final String ZENDESK_URL = "https://YOUR_ZENDESK_SUBDOMAIN.zendesk.com";
	private static final String ZENDESK_APP_ID = "YOUR_ZENDESK_APP_ID";
	private static final String ZENDESK_CLIENT_ID = "YOUR_ZENDESK_CLIENT_ID";

	/**
	 * True while a getUpdatesForDevice call is in flight, so at most one poll runs at a time;
	 * these fields are volatile because the SDK callbacks write them.
	 */
	private volatile boolean isGettingNumUpdates = false;
	private List<CustomField> mCustomFields;
	/**
	 * numAnswers accumulates during a poll, and lastNumAnswers holds the finished total that is
	 * returned.
	 */
	private volatile int numAnswers = 0;
	private volatile int lastNumAnswers = 0;


	/**
	 * Null until SetInfoStrings runs; every launch method dereferences it.
	 */
	private RequestUiConfig.Builder config = null;

	void InitializeZendesk(){
		Zendesk.INSTANCE.init(AndroidHelperActivity.getActivity(), ZENDESK_URL, ZENDESK_APP_ID, ZENDESK_CLIENT_ID);
		Support.INSTANCE.init(Zendesk.INSTANCE);
	}

	void SetInfoStrings(String[] tags, String additionalInfo, String requestSubject, String userName, String UUID){

		CustomField addInfoCustomField = new CustomField(ADD_INFO_FIELD_ID, additionalInfo );
		mCustomFields = new ArrayList<>(1);
		mCustomFields.add( addInfoCustomField );

		config = new RequestUiConfig.Builder()
				.withTags(Arrays.asList(tags))
				.withRequestSubject(requestSubject)
				.withCustomFields(mCustomFields);


		String emailId = UUID + "@example.com";
		String name = "Puzzle Heart";
		if(!userName.isEmpty())
			name = userName;

		Zendesk.INSTANCE.setIdentity(new AnonymousIdentity.Builder()
				.withNameIdentifier(name)
				.withEmailIdentifier(emailId)
				.build());


	}

	boolean LaunchHelpCenter(String[] attachments_paths) {
		Log.v(TAG, "LaunchHelpCenter");
		config.withFiles(getUploadedFiles(attachments_paths));
		HelpCenterActivity.builder()
				.withArticlesForCategoryIds(360000036714L)
				.withContactUsButtonVisible(true)
				.show(SDLActivity.getContext(), config.config());
		return true;
	}

	boolean CreateRequest( String[] attachments_paths, int num_attachments ){
		Log.v(TAG, "CreateRequest");
		// With zero attachments, no uploads run and attachments_paths is not read; the config is
		// shown with whatever files it already holds.
		if( num_attachments == 0) {
			RequestActivity.builder().show(SDLActivity.getContext(),
					config.config());
		}else{
			config.withFiles(getUploadedFiles(attachments_paths));
			RequestActivity.builder()
				.show(SDLActivity.getContext(),
						config.config());
		}
		return true;
	}

	boolean ShowOpenRequests( String[] attachments_paths ){
		Log.v(TAG, "ShowOpenRequests");
		config.withFiles(getUploadedFiles(attachments_paths));
		RequestListActivity.builder()
				.show(SDLActivity.getContext(),
						config.config());
		return true;
	}

	int GetNumNewAnswers(){
		Log.v(TAG, "GetNumNewAnswers");
		// The call never waits for the poll: it returns the previous total, so the first call
		// yields 0 and fresh counts appear on later calls.
		if( isGettingNumUpdates == false){
			numAnswers = 0;
			isGettingNumUpdates = true;
			Support.INSTANCE.provider().requestProvider().getUpdatesForDevice(new ZendeskCallback<RequestUpdates>() {
				@Override
				public void onSuccess(RequestUpdates requestUpdates) {
					if (requestUpdates != null && requestUpdates.hasUpdatedRequests()) {
						Set<String> updatedRequests = requestUpdates.getRequestUpdates().keySet();
						for (String idOfUpdatedRequest : updatedRequests) {
							// Sums the per-request update counts; for example, requests with 1 and
							// 3 new answers give 4.
							numAnswers = numAnswers + requestUpdates.getRequestUpdates().get(idOfUpdatedRequest);
						}
					}
					lastNumAnswers = numAnswers;
					isGettingNumUpdates = false;
				}

				@Override
				public void onError(ErrorResponse e) {
					Log.d(TAG, "Error getting updates for device " + e);
					// numAnswers is still 0 from the reset, so a failed poll reports 0.
					lastNumAnswers = numAnswers;
					isGettingNumUpdates = false;
				}
			});
		}
		return lastNumAnswers;
	}

	//////////////////////////////////
	//			HELPERS
	//////////////////////////////////

	private List<File> getUploadedFiles(String[] attachments_paths) {
		UploadProvider uploadProvider = Support.INSTANCE.provider().uploadProvider();
		// Upload callbacks add to this list under its own lock.
		final List<File> attachments = new ArrayList<>();
		final AtomicInteger pendingUploads = new AtomicInteger();

		//preparing files for upload
		for (String file_path : attachments_paths) {
			// Raised before each upload starts and lowered in either callback, so reaching zero
			// means every upload has reported back.
			pendingUploads.incrementAndGet();
			final File attachmentFile = new File( file_path );
			String fileName = attachmentFile.getName();
			String mimeType = getMimeType(SDLActivity.getContext(), makeURI(attachmentFile));

			uploadProvider.uploadAttachment(fileName, attachmentFile, mimeType, new ZendeskCallback<UploadResponse>() {
				@Override
				public void onSuccess(UploadResponse uploadResponse) {
					// Only uploads with a returned attachment are kept; failed ones are logged and
					// dropped, so the list can be shorter than attachments_paths.
					if (uploadResponse != null && uploadResponse.getAttachment() != null) {
						synchronized (attachments) {
							attachments.add(attachmentFile);
						}
						Log.d(TAG, String.format("onSuccess: File successfully attached: %s", uploadResponse.getAttachment().getContentUrl()));
					}
					pendingUploads.decrementAndGet();
				}

				@Override
				public void onError(ErrorResponse errorResponse) {
					Log.d(TAG, String.format("onError: Failed to attach file: %s", errorResponse.getReason()));
					pendingUploads.decrementAndGet();
				}
			});
		}

		while (pendingUploads.get() > 0) Wait(); //waiting for upload of all files

		// Holds the local File objects of the successful uploads.
		return attachments;
	}

	private Uri makeURI(File external_dir_file){
		Context currentContext = AndroidHelperActivity.getActivity();
		// Below API 23 (M) a plain file URI is used; from M on, a content URI comes from the app's
		// FileProvider with the authority package name plus .fileprovider.
		return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) ? Uri.fromFile(external_dir_file) :
				FileProvider.getUriForFile(AndroidHelperActivity.getActivity(), currentContext.getPackageName() + ".fileprovider", external_dir_file);
	}

	private static String getMimeType(Context context, Uri uri) {
		// Falls back to application/octet-stream when the resolver or URI is missing, or when the
		// resolver knows no type.
		String mimeType = "application/octet-stream";
		ContentResolver cr = context.getContentResolver();
		if (cr != null && uri != null) {
			mimeType = cr.getType(uri);
			if (mimeType == null) {
				mimeType = "application/octet-stream";
			}
		}
		return mimeType;
	}

	private static void Wait() {
		try {
			Thread.sleep(5);
		} catch (InterruptedException e) {
			// Restores the interrupt flag rather than swallowing it.
			Thread.currentThread().interrupt();
		}
	}
}
