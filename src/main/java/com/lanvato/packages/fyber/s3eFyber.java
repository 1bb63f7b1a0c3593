/*
 * Bridges the Fyber ad SDK to native code for rewarded videos and interstitials. Each entry point
 * runs its work on the helper activity's UI thread. Start initialises the SDK and registers this
 * object for activity results. The fetch and request methods ask the SDK for an ad, and the show
 * methods launch the cached ad intent with a request code. The RequestCallbacks cache or clear
 * internalVideoIntent and internalInterstitialIntent and report availability. onActivityResult
 * maps each finished ad activity to a value sent through nativeCallback and requests the next ad
 * straight away. Showing needs a fetch that succeeded earlier; without a cached intent, the show
 * methods fetch instead.
 */
package com.lanvato.packages.fyber;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.lanvato.packages.helpers.AndroidHelperActivity;
import com.lanvato.packages.helpers.callbacks.ActivityResultCallback;
import com.fyber.Fyber;
import com.fyber.ads.AdFormat;
import com.fyber.ads.interstitials.InterstitialAdCloseReason;
import com.fyber.requesters.InterstitialRequester;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;
import com.fyber.requesters.RewardedVideoRequester;
import com.fyber.utils.FyberLogger;
import com.fyber.utils.testsuite.IntegrationAnalysisListener;
import com.fyber.utils.testsuite.IntegrationAnalyzer;
import com.fyber.utils.testsuite.IntegrationReport;
import com.fyber.utils.testsuite.MediationBundleInfo;

import java.util.List;

public class s3eFyber implements ActivityResultCallback {
    private static final String TAG = "s3eFyber";
    private String appId = "";
    private String appToken = "";
    /**
     * Holds the intent delivered by onAdAvailable, and null means no ad is ready. It is cleared
     * when the ad activity returns RESULT_OK, so each intent is launched once.
     */
    private Intent internalVideoIntent = null;
    private Intent internalInterstitialIntent = null;
    /**
     * Passed to startActivityForResult and matched in onActivityResult to tell which ad activity
     * finished, so the two values must differ.
     */
    protected static final int REWARDED_VIDEO_REQUEST_CODE = 8796;
    protected static final int INTERSTITIAL_REQUEST_CODE = 9012;

    // Ordinals are passed to native code through nativeCallback
    private enum s3eFyberCallback
    {
        /**
         * Order matters because the ordinal is the integer native code receives: REWARDED_SHOW is
         * 0, REWARDED_COMPLETE is 8, INTERSTITIAL_ON_CLOSE is 13 and CALLBACK_MAX is 14. Inserting
         * or reordering constants shifts every later value.
         */
        S3E_FYBER_REWARDED_SHOW,
        S3E_FYBER_REWARDED_CLICK,
        S3E_FYBER_REWARDED_HIDE,
        S3E_FYBER_REWARDED_FAILED_TO_SHOW,
        S3E_FYBER_REWARDED_AVAILABLE,
        S3E_FYBER_REWARDED_FAILED_TO_FETCH,
        S3E_FYBER_REWARDED_AUDIO_STARTED,
        S3E_FYBER_REWARDED_AUDIO_FINISHED,
        S3E_FYBER_REWARDED_COMPLETE,
        S3E_FYBER_REWARDED_INCOMPLETE,


        S3E_FYBER_INTERSTITIAL_ON_AVAILABLE,
        S3E_FYBER_INTERSTITIAL_ON_NOT_AVAILABLE,
        S3E_FYBER_INTERSTITIAL_ON_REQUEST_ERROR,
        S3E_FYBER_INTERSTITIAL_ON_CLOSE,

        S3E_FYBER_CALLBACK_MAX
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.d(TAG, "onActivityResult with request code "+requestCode+" and result code "+resultCode);
        Log.d(TAG, "onActivityResult need result code as -1");

        // Any other result code, such as a cancelled activity, is ignored: no native callback is
        // sent, no refetch happens, and the cached intent stays set.
        if ( (resultCode == Activity.RESULT_OK) && (requestCode == REWARDED_VIDEO_REQUEST_CODE) )
        {
            // Retrieve the engagement status of the ad
            String engagementResult = data.getStringExtra("ENGAGEMENT_STATUS");
            Log.d(TAG, "onActivityResult engagementResult as "+engagementResult);
            // The used intent is dropped and a replacement fetch is issued at once, before native
            // code hears the outcome.
            internalVideoIntent = null;
            s3eFyberFetchRewarded();// fetch again

            // For example, "CLOSE_FINISHED" sends ordinal 8, "CLOSE_ABORTED" sends 9 and "ERROR"
            // sends 3; any other status sends nothing.
            if ( engagementResult.equals("CLOSE_FINISHED") )
            {
                Log.d(TAG, "onActivityResult REQUEST_STATUS_PARAMETER_FINISHED_VALUE");
                nativeCallback(s3eFyberCallback.S3E_FYBER_REWARDED_COMPLETE.ordinal());
            }
            else if ( engagementResult.equals("CLOSE_ABORTED") )
            {
                Log.d(TAG, "onActivityResult REQUEST_STATUS_PARAMETER_ABORTED_VALUE");
                nativeCallback(s3eFyberCallback.S3E_FYBER_REWARDED_INCOMPLETE.ordinal());
            }
            else if ( engagementResult.equals("ERROR"))
            {
                Log.d(TAG, "onActivityResult REQUEST_STATUS_PARAMETER_ERROR");
                nativeCallback(s3eFyberCallback.S3E_FYBER_REWARDED_FAILED_TO_SHOW.ordinal());
            }
        }
        else if ( (resultCode == Activity.RESULT_OK) && (requestCode == INTERSTITIAL_REQUEST_CODE))
        {
            // Follows the same pattern as the rewarded path: drop the used intent and request the
            // next interstitial before reporting the close.
            internalInterstitialIntent = null;
            s3eFyberRequestInterstitial();// fetch again
            // Interstitial request
            Log.d(TAG, "onActivityResult: requestCode == INTERSTITIAL_REQUEST_CODE");

            // All four close reasons send the same INTERSTITIAL_ON_CLOSE (13), so native code
            // cannot tell them apart; only the log can.
            InterstitialAdCloseReason adStatus = (InterstitialAdCloseReason)data.getSerializableExtra("AD_STATUS");
            if (adStatus.equals(InterstitialAdCloseReason.ReasonUserClickedOnAd)) {
                Log.d(TAG, "The interstitial ad was dismissed because the user clicked it");
                // Can show callback for dismissed because user clicked it
                nativeCallback(s3eFyberCallback.S3E_FYBER_INTERSTITIAL_ON_CLOSE.ordinal());
            } else if (adStatus.equals(InterstitialAdCloseReason.ReasonUserClosedAd)) {
                Log.d(TAG, "The interstitial ad was dismissed because the user closed it");
                //can show callback for dismissed because user closed it
                nativeCallback(s3eFyberCallback.S3E_FYBER_INTERSTITIAL_ON_CLOSE.ordinal());
            } else if (adStatus.equals(InterstitialAdCloseReason.ReasonError)) {
                Log.d(TAG, "The interstitial ad was dismissed because of an error");
                //Can show callback for dismissed for some error reason
                nativeCallback(s3eFyberCallback.S3E_FYBER_INTERSTITIAL_ON_CLOSE.ordinal());
            }else if (adStatus.equals(InterstitialAdCloseReason.ReasonUnknown)) {
                Log.d(TAG, "The interstitial ad was dismissed for an unknown reason");
                //Can show callback for dismissed for some unknown reason
                nativeCallback(s3eFyberCallback.S3E_FYBER_INTERSTITIAL_ON_CLOSE.ordinal());
            }

        }
    }

    /*
     * Request Callback Handling
     *
     * RequestCallbacks handle responses received after requesting an ad:
     * notifications for when ads are available or not available, and
     * request errors.
     */
    // Callback for rewarded video requests.
    
    private final RequestCallback requestVideoCallback = new RequestCallback() 
    {
        @Override
        public void onRequestError(RequestError requestError)
        {
            // Both a request error and no fill report REWARDED_FAILED_TO_FETCH (5), so native code
            // sees one failure kind for rewarded fetches, while interstitials tell the two apart.
            Log.d(TAG, "Something went wrong with the request: " + requestError.getDescription());
            internalVideoIntent = null;
            nativeCallback(s3eFyberCallback.S3E_FYBER_REWARDED_FAILED_TO_FETCH.ordinal());
        }

        // The returned intent will launch an activity with the new ad.
        @Override
        public void onAdAvailable(Intent intent)
        {
            Log.d(TAG, "Ad is available");
            // Cached for s3eFyberShowRewarded; a new fetch replaces any earlier intent that was
            // never shown.
            internalVideoIntent = intent;
            nativeCallback(s3eFyberCallback.S3E_FYBER_REWARDED_AVAILABLE.ordinal());
        }

        // Indicates that there are no ads available for the request.
        @Override
        public void onAdNotAvailable(AdFormat adFormat)
        {
            Log.d(TAG, "No ad available");
            internalVideoIntent = null;
            nativeCallback(s3eFyberCallback.S3E_FYBER_REWARDED_FAILED_TO_FETCH.ordinal());
        }
    };

    // Callback for interstitial requests.
    private final RequestCallback requestInterstitialCallback = new RequestCallback() {
        @Override
        public void onAdAvailable(Intent intent)
        {
            Log.d(TAG, "Interstitials are available");
            // Available, not available and request error map to ordinals 10, 11 and 12
            // respectively.
            internalInterstitialIntent = intent;
            nativeCallback(s3eFyberCallback.S3E_FYBER_INTERSTITIAL_ON_AVAILABLE.ordinal());
        }

        @Override
        public void onAdNotAvailable(AdFormat adFormat)
        {
            Log.d(TAG, "No Interstitials available");
            internalInterstitialIntent = null;
            nativeCallback(s3eFyberCallback.S3E_FYBER_INTERSTITIAL_ON_NOT_AVAILABLE.ordinal());

        }

        @Override
        public void onRequestError(RequestError requestError)
        {
            Log.d(TAG, "Something went wrong with the request: " + requestError.getDescription());
            internalInterstitialIntent = null;
            nativeCallback(s3eFyberCallback.S3E_FYBER_INTERSTITIAL_ON_REQUEST_ERROR.ordinal());

        }
    };

    //entry points
    public void s3eFyberStart(final String app_id, final String token)
    {
        // The work is posted to the UI thread, so this method can return before the SDK has
        // started.
        AndroidHelperActivity.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                try
                {
                    FyberLogger.enableLogging(true);// Enable FyberLogger to show logs
                    // If this throws IllegalArgumentException, the activity-result registration
                    // below is skipped and ad results never reach onActivityResult; the exception
                    // is only logged.
                    Fyber.with(app_id, AndroidHelperActivity.getActivity())
                            .withSecurityToken(token)
                            .start().notifyUserOnCompletion(false);

                    AndroidHelperActivity.getActivity().GetCallbackManager().addActivityResultCallback(s3eFyber.this);
                }
                catch (IllegalArgumentException e)
                {
                    Log.d(TAG, e.getLocalizedMessage());
                }

                // The integration analysis runs even when start failed, and it only writes its
                // report to the log; nothing is sent to native code.
                IntegrationAnalyzer.analyze(new IntegrationAnalysisListener() {
                    @Override
                    public void onAnalysisSucceeded(IntegrationReport integrationReport) {
                        Log.d(TAG, "onAnalysisSucceeded");
                        Log.d(TAG, "getTestSuiteVersion():" + integrationReport.getTestSuiteVersion());
                        Log.d(TAG, "getFyberSdkVersion(): " + integrationReport.getFyberSdkVersion());
                        Log.d(TAG, "getAppID(): " + integrationReport.getAppID());
                        Log.d(TAG, "getUserID(): " + integrationReport.getUserID());
                        Log.d(TAG, "isAnnotationsCorrectlyIntegrated(): " + integrationReport.isAnnotationsCorrectlyIntegrated());
                        Log.d(TAG, "isAnnotationsCompatible(): " + integrationReport.isAnnotationsCompatible());
                        List<MediationBundleInfo> startedBundles = integrationReport.getStartedBundles();
                        // Started and unstarted mediation bundles are logged in the same format,
                        // one line per bundle.
                        for (MediationBundleInfo info : startedBundles)
                        {
                            Log.d(TAG, "NetworkName: " + info.getNetworkName() + " Version: " + info.getVersion() + " isIntegrated: " + info.isIntegrated() + " isStarted: " + info.isStarted());
                        }

                        List<MediationBundleInfo> unstartedBundles = integrationReport.getUnstartedBundles();
                        for (MediationBundleInfo info : unstartedBundles)
                        {
                            Log.d(TAG, "NetworkName: " + info.getNetworkName() + " Version: " + info.getVersion() + " isIntegrated: " + info.isIntegrated() + " isStarted: " + info.isStarted());
                        }
                    }

                    @Override
                    public void onAnalysisFailed(IntegrationAnalyzer.FailReason failReason) {
                        String message = failReason.getMessage();
                        Log.d(TAG, "onAnalysisFailed " + message);
                    }
                });

            }
        });
    }

    public void s3eFyberFetchRewarded()
    {
        AndroidHelperActivity.getActivity().runOnUiThread
        (new Runnable() 
        {
            @Override
            public void run()
            {
                Log.d(TAG, "s3eFyberFetchRewarded");
                // A new requester is created for each call with the shared requestVideoCallback,
                // so results arrive in that callback.
                RewardedVideoRequester
                .create(requestVideoCallback)
                .request(AndroidHelperActivity.getActivity());
            }
        });
    }

    public void s3eFyberShowRewarded()
    {
        AndroidHelperActivity.getActivity().runOnUiThread
        (new Runnable() {
            @Override
            public void run()
            {
                Log.d(TAG, "s3eFyberShowRewarded");
                // Without a cached intent this starts a fetch instead of showing, so native code
                // must wait for REWARDED_AVAILABLE and call show again.
                if(internalVideoIntent != null)
                {
                    Log.d(TAG, "s3eFyberShowRewarded");

                    // REWARDED_SHOW (0) is sent right after the launch is requested, not when the
                    // ad activity appears.
                    AndroidHelperActivity.getActivity().startActivityForResult(internalVideoIntent, REWARDED_VIDEO_REQUEST_CODE);
                    // Callback to native.
                    nativeCallback(s3eFyberCallback.S3E_FYBER_REWARDED_SHOW.ordinal());
                }
                else
                {
                    s3eFyberFetchRewarded();
                }
            }
        });
    }

    public void s3eFyberRequestInterstitial()
    {
        AndroidHelperActivity.getActivity().runOnUiThread
        (new Runnable() {
            @Override
            public void run()
            {
                Log.d(TAG, "s3eFyberRequestInterstitial");
                InterstitialRequester.create(requestInterstitialCallback)
                        .request(AndroidHelperActivity.getActivity());
            }
        });
    }

    public void s3eFyberShowInterstitial()
    {
        AndroidHelperActivity.getActivity().runOnUiThread
        (new Runnable() {
            @Override
            public void run()
            {
                Log.d(TAG, "s3eFyberShowInterstitial");
                if(internalInterstitialIntent != null)
                {
                    Log.d(TAG, "s3eFyberShowInterstitial show");

                    // Unlike the rewarded path, no show callback is sent; native code hears about
                    // the interstitial only when it closes, through INTERSTITIAL_ON_CLOSE.
                    AndroidHelperActivity.getActivity().startActivityForResult(internalInterstitialIntent, INTERSTITIAL_REQUEST_CODE);
                }
                else
                {
                    s3eFyberRequestInterstitial();
                }
            }
        });
    }

    /**
     * Receives an s3eFyberCallback ordinal, called from the UI-thread runnables, the request
     * callbacks and onActivityResult.
     */
    public native void nativeCallback(int iCallbackType);
}
