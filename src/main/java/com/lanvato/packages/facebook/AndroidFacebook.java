/*
 * Connects native code to the Facebook Android SDK for login sessions, share and game-request
 * dialogs, Graph API requests and app event logging. Native code gets opaque handles from
 * AndroidFBInit, AndroidFBDialog_WithAction and the AndroidFBRequest_With factories, then passes
 * them back to the public wrappers, which cast them to the inner classes. Outcomes that finish
 * later arrive through SDK callbacks, which store state on the handle and then call the native
 * LoginCallback, DialogCallback or RequestCallback, after which native code reads that state
 * through the getters. Each session creates the static callbackManager, which dialogs register on
 * and which session activity results are forwarded to, so AndroidFBInit must run before any dialog
 * is created.
 */
package com.lanvato.packages.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.lanvato.packages.helpers.AndroidHelperActivity;
import com.lanvato.packages.helpers.callbacks.ActivityResultCallback;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Currency;
import java.util.Set;
import java.util.StringTokenizer;

import org.json.JSONObject;

class AndroidFacebook
{
    /**
     * Implemented in native code. In this class each callback receives the handle it concerns (an
     * AndroidFBSession for login, an AndroidFBDialog for dialogs, an AndroidFBRequest for
     * requests) and whether the operation succeeded.
     */
    public native void LoginCallback(Object session, boolean success);
    public native void ReauthorizeCallback(Object session, boolean success);
    public native void DialogCallback(Object dialog, boolean success);
    public native void RequestCallback(Object request, boolean success);
    
    /**
     * Set by AndroidFBInit and read by AndroidFB_OnActivate; it stays null until a session has
     * been created.
     */
    static String appID;
    private final static String TAG = "AndroidFacebook";
    /**
     * Holds the login state for one app ID and receives activity results from the helper activity
     * so the SDK can finish its login and dialog flows. m_Session and m_LoggedIn are set together
     * by the login callbacks, TryLogin and Logout, and the token tracker updates m_Session alone.
     */
    class AndroidFBSession implements ActivityResultCallback
    {
        public AccessToken m_Session;
        public String m_AppID;
        public boolean m_LoggedIn;
        private AccessTokenTracker accessTokenTracker;
        
        /**
         * Builds the session and wires it into the SDK. The order matters: the SDK is initialised
         * first, then the static callback manager is created, and only then is the login callback
         * registered on it.
         */
        AndroidFBSession(String appID)
        {
            m_AppID = appID;

            // m_Prefs is a field of the outer AndroidFacebook instance, filled here from the
            // activity's private preferences.
            m_Prefs = AndroidHelperActivity.getActivity().getPreferences(Context.MODE_PRIVATE);
            
            m_Session = null;
            m_LoggedIn = false;

            FacebookSdk.sdkInitialize(AndroidHelperActivity.getActivity());

            // The field is static and is read by every session's onActivityResult and by every
            // dialog constructor, so creating a second session replaces the manager for all of
            // them.
            callbackManager = CallbackManager.Factory.create();

            // The LoginManager singleton reports every login started by Login through these three
            // methods, and each one ends by calling the native LoginCallback with this session.
            LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>()
                {
                    @Override
                    public void onSuccess(LoginResult loginResult)
                    {
                        Log.v("AndroidFacebook", "LoginManager: onSuccess callback");
                        m_LoggedIn = true;
                        // The token is read from the SDK's current token rather than from
                        // loginResult, so m_Session holds whatever the SDK holds at this moment.
                        m_Session = AccessToken.getCurrentAccessToken();
                        Log.d(TAG, "Facebook token received");
                        AccessToken.setCurrentAccessToken(m_Session);

                        AndroidFacebook.this.LoginCallback(AndroidFBSession.this, true);
                    }

                    @Override
                    public void onCancel()
                    {
                        Log.v("AndroidFacebook", "LoginManager: onCancel callback");
                        // Cancel and error both clear the session, so LoggedIn returns false
                        // afterwards even if a token was held before the attempt.
                        m_LoggedIn = false;
                        m_Session = null;
                        AndroidFacebook.this.LoginCallback(AndroidFBSession.this, false);
                    }

                    @Override
                    public void onError(FacebookException exception)
                    {
                        Log.v("AndroidFacebook", "LoginManager: onError callback");
                        m_LoggedIn = false;
                        m_Session = null;
                        AndroidFacebook.this.LoginCallback(AndroidFBSession.this, false);
                    }
            });

            // Keeps m_Session equal to the SDK's current token while tracking, for example after a
            // refresh or a logout. m_LoggedIn is not touched, so a token that changes to null
            // still makes LoggedIn false through its null check.
            accessTokenTracker = new AccessTokenTracker() {
                @Override
                protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                    m_Session = currentAccessToken;
                    AccessToken.setCurrentAccessToken(m_Session);
                }
            };

            // Without this registration, login and dialog results returned to the activity would
            // never reach callbackManager, and none of the SDK callbacks above would fire.
            AndroidHelperActivity.getActivity().GetCallbackManager().addActivityResultCallback(this);
            
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data)
        {
            // A cancelled result is forwarded so the login or dialog callback can receive onCancel.
            // Only when no callback takes it is it reported here as a failed pending dialog.
            if(resultCode == Activity.RESULT_CANCELED)
            {
                // Pass the activity result to the callback manager
                if (!callbackManager.onActivityResult(requestCode, resultCode, data) && m_AndroidFBDialogTemp != null)
                    DialogCallback(m_AndroidFBDialogTemp, false);
            }
            else
            {
                Log.v("AndroidFacebook", "AndroidFBSession: onActivityResult");

                // Pass the activity result to the callback manager
                callbackManager.onActivityResult(requestCode, resultCode, data);

            }

            // Cleared after every result, so a later cancelled result cannot be blamed on a dialog
            // whose result has already been handled.
            m_AndroidFBDialogTemp = null;
        }

        /**
         * Always returns true, meaning "started". The outcome is delivered through LoginCallback,
         * which runs at once when the stored token is still valid, or later from the LoginManager
         * callbacks after the SDK login UI finishes.
         */
        boolean Login(String[] permission, int loginBehaviour)
        {
            // Check whether we already have a session
            Log.v("AndroidFacebook", "Login");
            
            // An expired token is treated like no token, so the user goes through the SDK login
            // again instead of the session reusing it.
            if (m_Session != null && m_Session.isExpired() == false)
            {
                // We have valid session, just use it
                Log.v("AndroidFacebook", "Use current session");
                AndroidFacebook.this.LoginCallback(this, true);
                m_LoggedIn = true;
                
            }
            else
            {
                // Start FB dialog to login
                Log.v("AndroidFacebook", "Start login");
                // Permissions are requested as read permissions. The activity result then flows
                // through onActivityResult into callbackManager and on to the registered
                // FacebookCallback.
                LoginManager.getInstance().logInWithReadPermissions(AndroidHelperActivity.getActivity(), Arrays.asList(permission));
            }
            // return true, request is not complete yet
            return true;
        }
        
        /**
         * Needs both a token and the flag. For example, after the tracker has set m_Session to
         * null, this returns false even though m_LoggedIn is still true.
         */
        boolean LoggedIn()
        {
            if (m_Session != null && m_LoggedIn == true)
                return true;
            else
                return false;
        }

        /**
         * With no session this does nothing and returns true. Otherwise it logs out of the SDK and
         * stops the token tracker. If any step throws, it returns false, and because the fields
         * are cleared last, the session keeps its old state.
         */
        public boolean Logout()
        {
            if (m_Session != null)
            {
                try
                {
                    LoginManager.getInstance().logOut();
                    accessTokenTracker.stopTracking();
                    m_Session = null;
                    m_LoggedIn = false;
                } catch (Exception e)
                {
                    Log.v(TAG, "Logout exception: " + e.toString());
                    return false;
                }
            }
            return true;
        }

        /**
         * Restores a login from the token the SDK already holds, without starting any UI. It
         * reports the result through LoginCallback before returning, and unlike Login it does not
         * check whether the token has expired.
         */
        public boolean TryLogin()
        {
            boolean result = false;

            Log.v(TAG, "Try to load AccessToken");

            m_Session =  AccessToken.getCurrentAccessToken();

            if (m_Session != null )
            {
                Log.v(TAG, "AccessToken loaded from cache");
                m_LoggedIn = true;
                result = true;
                AndroidFacebook.this.LoginCallback(this, true);
            }
            else
            {
                AndroidFacebook.this.LoginCallback(this, false);
                Log.v(TAG, "AccessToken not loaded from cache");
                result = false;
            }

            return result;
        }

        /**
         * Requires m_Session to be non-null, because it is dereferenced without a check. Returns
         * null rather than an empty array when the token has no permissions.
         */
        public String[] GetPermissions()
        {
            Set<String> perms = m_Session.getPermissions();
            String[] ret = null;

            if (perms != null && perms.size() > 0)
            {
                ret = new String[perms.size()];
                perms.toArray(ret);
            }

            return ret;
        }

        public String GetAccessToken()
        {
            // An empty string, not null, is what native code receives when there is no session.
            // GetUserId below behaves the same way.
            return (m_Session != null) ? m_Session.getToken() : "";
        }

        public String GetUserId()
        {
            return (m_Session != null) ? m_Session.getUserId() : "";
        }

        public int ReauthorizeWithPermissions(String[] permission, int audience, boolean read)
        {
            Log.e(TAG, "ReauthorizeWithPermissions not implemented");  
            return 0;
        }
	}

    /**
     * One dialog handle that can show either an SDK share dialog (Show) or a game-request dialog
     * (ShowRequestDialog). Inputs are collected in m_Params, and results end up in the status
     * flags and in m_Bundle, which GetSuccessURL turns into a query-style string.
     */
    class AndroidFBDialog
    {
        /**
         * The callbacks in this class fill only errorMessage, so GetErrorCode reads 0 and
         * GetFailureURL reads null for the errors they record.
         */
        private class DialogErrorData
        {
            public int errorCode;
            public String errorMessage;
            public String failingURL;
        }

        /**
         * Results of Show. Each path sets exactly one of the three status flags before calling the
         * native DialogCallback, so native code can tell cancel, error and success apart from
         * inside that callback.
         */
        public FacebookCallback<Sharer.Result> shareCallBack = new FacebookCallback<Sharer.Result>() {

            @Override
            public void onCancel() {
                Log.d(TAG, "AndroidFBDialog: onCancel");
                m_Cancelled = true;
                DialogCallback(AndroidFBDialog.this, false);
            }

            @Override
            public void onError(FacebookException error) {
                Log.d(TAG, "AndroidFBDialog: onError");
                m_Error = true;
                m_DialogError = new DialogErrorData();
                m_DialogError.errorMessage = error.getMessage();
                DialogCallback(AndroidFBDialog.this, false);
            }

            @Override
            public void onSuccess(Sharer.Result result) {
                Log.d(TAG, "AndroidFBDialog: onSuccess");
                m_Complete = true;
                // The post ID is optional: when it is absent, success is still reported, and
                // m_Bundle simply stays empty.
                if (result != null && result.getPostId() != null)
                {
                    m_Bundle.putString("post_id", result.getPostId());
                }
                DialogCallback(AndroidFBDialog.this, true);
            }

        };

        /**
         * Results of ShowRequestDialog, with the same flag protocol as shareCallBack.
         */
        public FacebookCallback<GameRequestDialog.Result> requestCallBack = new FacebookCallback<GameRequestDialog.Result>() {

            @Override
            public void onCancel() {
                m_Cancelled = true;
                DialogCallback(AndroidFBDialog.this, false);
            }

            @Override
            public void onError(FacebookException error) {
                m_Error = true;
                m_DialogError = new DialogErrorData();
                m_DialogError.errorMessage = error.getMessage();
                DialogCallback(AndroidFBDialog.this, false);
            }

            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                m_Complete = true;
                m_Bundle.putString("request_id", result.getRequestId());
                // The list is stored through its toString form. For example, two recipients "a"
                // and "b" are stored as "[a, b]", not as separate values.
                m_Bundle.putString("recipients", result.getRequestRecipients().toString());
            
                DialogCallback(AndroidFBDialog.this, true);
            }

        };

        String m_Action;
        /**
         * Inputs for the dialog, filled by AddParamString and AddParamLong and read only when a
         * dialog is built.
         */
        Bundle m_Params;
        /**
         * Outputs of the last successful dialog, cleared at the start of every show. The three
         * flags below are not reset there, so after a second show they can still carry values from
         * the first one.
         */
        Bundle m_Bundle;
        
        boolean m_Complete;
        boolean m_Error;
        boolean m_Cancelled;
        
        DialogErrorData m_DialogError;

        private ShareDialog m_Dialog;
        private GameRequestDialog m_RequestDialog;

        AndroidFBSession m_AndroidSession;
        
        /**
         * Registers both dialogs on AndroidFacebook.callbackManager as it is at this moment. That
         * field is static and null until a session has been created, so AndroidFBInit must run
         * first.
         */
        AndroidFBDialog(AndroidFBSession androidSession, String action)
        {
            m_Action = action;
            m_Params = new Bundle();
            m_Bundle = new Bundle();
            m_AndroidSession = androidSession;
            m_Dialog = new ShareDialog(AndroidHelperActivity.getActivity());
            m_Dialog.registerCallback(AndroidFacebook.callbackManager, shareCallBack);

            m_RequestDialog = new GameRequestDialog(AndroidHelperActivity.getActivity());
            m_RequestDialog.registerCallback(AndroidFacebook.callbackManager, requestCallBack);

        }
        
        private boolean isSessionValid() {
            return (m_AndroidSession.m_Session  != null);
        }

        void AddParamString(String param, String val)
        {
            m_Params.putString(param, val);
        }

        /**
         * Numbers are stored as decimal strings, so 42 becomes "42", and Show reads every
         * parameter with getString.
         */
        void AddParamLong(String param, long val)
        {
            m_Params.putString(param, Long.toString(val));
        }

        /**
         * The return value only says whether a share dialog could be queued. The result itself
         * arrives later through shareCallBack.
         */
        boolean Show()
        {
            m_Bundle.clear();

            // Start dialog task
            boolean result = false;

            // Checked on the calling thread before anything is posted. When the SDK cannot show
            // link content, nothing is queued and false is returned.
            if (ShareDialog.canShow(ShareLinkContent.class))
            {
                AndroidHelperActivity.getActivity().runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        // Reads the "caption", "description", "link" and "picture" parameters. A
                        // missing link or picture becomes a null Uri instead of a parse of null.
                        ShareLinkContent adShareContent = new ShareLinkContent.Builder().
                            setContentTitle(m_Params.getString("caption")).
                            setContentDescription(m_Params.getString("description")).
                            setContentUrl(m_Params.getString("link") != null ? Uri.parse(m_Params.getString("link")) : null).
                            setImageUrl(m_Params.getString("picture") != null ? Uri.parse(m_Params.getString("picture")) : null).
                            build();

                        m_Dialog.show(adShareContent);
                    }
                }
                );

                result = true;
            }
            else
            {
                result = false;
            }

            return result;
        }

        /**
         * Always returns true, because no canShow check is made. The outcome arrives through
         * requestCallBack.
         */
        boolean ShowRequestDialog()
        {
            m_Bundle.clear();
            
            // Start dialog task
            AndroidHelperActivity.getActivity().runOnUiThread(new Runnable()
            {
                public void run()
                {
                    // Only the "request_message" and "request_title" parameters are used for the
                    // request.
                    GameRequestContent content = new GameRequestContent.Builder()
                            .setMessage(m_Params.getString("request_message"))
                            .setTitle(m_Params.getString("request_title"))
                            .build();
                    m_RequestDialog.show(content);
                }
            }
            );
            return true;
        }

        boolean GetComplete()
        {
            return m_Complete;
        }
        
        boolean GetError()
        {
            return m_Error;
        }
        
        boolean GetCancelled()
        {
            return m_Cancelled;
        }
        
        int GetErrorCode()
        {
            return (m_DialogError != null) ? m_DialogError.errorCode : 0;
        }
        
        String GetErrorString()
        {
            return (m_DialogError != null) ? m_DialogError.errorMessage : null;
        }
        
        String GetFailureURL()
        {
            return (m_DialogError != null) ? m_DialogError.failingURL : null;
        }
        
        /**
         * With a null param, joins every result entry as key=value pairs separated by "&", in the
         * order keySet returns them. For example, {post_id: "7"} gives "post_id=7", and an empty
         * bundle gives "". Values are joined exactly as stored, without encoding. With a non-null
         * param, it returns that single entry, or null if the key is absent.
         */
        String GetSuccessURL(String param)
        {
            String ret;
            if (param == null)
            {
                ret = "";
                int idx = 0;
                for(String key: m_Bundle.keySet())
                {
                    if (idx > 0)
                    {
                        ret += "&";
                    }
                    ret += key + "=" + m_Bundle.getString(key);
                    idx++;
                }
            }
            else
            {
                ret = m_Bundle.getString(param);
            }
            
            return ret;
        }
    }
    
    /**
     * Send uses m_URL when set, otherwise m_Graph or else the method name, as the path of a
     * GraphRequest. Results are kept on this object for the getters.
     */
    class AndroidFBRequest
    {
        String m_Method;
        String m_Graph;
        String m_URL;
        String m_HttpMethod;
        Bundle m_Params;
        /**
         * Set only on success. A failed request leaves this false and sets m_ErrorCode instead.
         */
        boolean m_Complete;
        /**
         * Zero until a failure is recorded, and GetError reads this value, so it doubles as the
         * error flag.
         */
        int m_ErrorCode;
        String m_ErrorString;
        JSONObject m_Response;
        String m_ResponseString;
        /**
         * Defaults to 0, the same value as STRING_TYPE, so before any response arrives
         * GetResponseType cannot be told apart from a string result.
         */
        int m_ResponseType;
        
        AndroidFBSession m_AndroidSession;
        GraphRequest m_Request;

        AndroidFBRequest(AndroidFBSession session)
        {
            m_Params = new Bundle();

            m_AndroidSession = session;
        }

        void SetMethod(String method, String httpMethod)
        {
            m_Method = method;
            m_HttpMethod = httpMethod;
        }

        void SetGraph(String graph, String httpMethod)
        {
            m_Graph = graph;
            m_HttpMethod = httpMethod;
        }

        void AddParamString(String param, String val)
        {
            m_Params.putString(param, val);
        }

        void AddParamLong(String param, long val)
        {
            m_Params.putString(param, Long.toString(val));
        }
        
        void SetURL(String url, String httpMethod)
        {
            m_URL = url;
            m_HttpMethod = httpMethod;
        }

        /**
         * Builds a GraphRequest from the stored fields and queues it on the UI thread. A return of
         * true means only that the request was queued. The outcome comes through RequestCallback
         * once the callback below has stored it on this object.
         */
        boolean Send()
        {
            GraphRequest.Callback callback = new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse response) 
                {
                    Log.d(TAG, "Request: onCompleted");
                    // There are three outcomes: success, an SDK error carried in the response, or
                    // no response at all. Each one calls RequestCallback after its fields are
                    // written, so native code can read them from inside that callback.
                    if (response != null && response.getError() == null)
                    {
                        Log.d(TAG, "Request: onCompleted success");
                        m_Complete = true;

                        
                        JSONObject jsonObject = response.getJSONObject();
                        // When the body is not a JSON object, only the raw text is kept and
                        // m_Response stays unset, so the dictionary getters have nothing to read
                        // for STRING_TYPE results.
                        if (jsonObject == null)
                        {
                            m_ResponseString = response.getRawResponse();
                            m_ResponseType = AndroidFacebook.this.STRING_TYPE;
                            Log.d(TAG, "Request: STRING_TYPE " + m_ResponseString );
                        }
                        else
                        {
                            m_Response = jsonObject;
                            m_ResponseString = response.getRawResponse();
                            m_ResponseType = AndroidFacebook.this.DICTIONARY_TYPE;
                            Log.d(TAG, "Request: DICTIONARY_TYPE " + m_Response.toString());
                        }
                        
                        RequestCallback(AndroidFBRequest.this, true);
                    }
                    else if (response != null)
                    {
                        m_ErrorCode = response.getError().getErrorCode();
                        m_ErrorString = response.getError().getErrorMessage();
                        Log.d(TAG, "Request: error " + m_ErrorString + "(code " + m_ErrorCode + ")" );
                        RequestCallback(AndroidFBRequest.this, false);
                    }
                    else
                    {
                        // Uses code 1 so that GetError, which tests for a non-zero code, reports
                        // this case as a failure.
                        m_ErrorCode = 1;
                        m_ErrorString = "null response.";
                        Log.d(TAG, "Request: error " + m_ErrorString );
                        RequestCallback(AndroidFBRequest.this, false);
                    }
                }
            };

            HttpMethod httpMethod;
            
            try 
            {
                // Case-insensitive, so "get" becomes GET. A name that is not an SDK HttpMethod
                // constant returns false before any request is built or queued.
                httpMethod = HttpMethod.valueOf(m_HttpMethod.toUpperCase());
            }
            catch (IllegalArgumentException e) {
                Log.d(TAG, "Illegal http method.");
                return false;
            }

            // The precedence is m_URL, then m_Graph, then m_Method. If SetURL has been called, any
            // graph or method value is ignored.
            if (m_URL != null)
            {
                Log.d(TAG, "Calling request with url and http method");
                m_Request = new GraphRequest(m_AndroidSession.m_Session, m_URL, m_Params, httpMethod, callback);
            }
            else
            {
                Log.d(TAG, "Calling request with graph: " + m_Graph);
                m_Request = new GraphRequest(m_AndroidSession.m_Session, (m_Graph != null) ? m_Graph : m_Method, m_Params, httpMethod, callback);
            }

            // executeAsync is posted to the UI thread, so Send returns before the request has even
            // started.
            AndroidHelperActivity.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    m_Request.executeAsync();
                }
            });

            return true;
        }

        boolean GetError()
        {
            return m_ErrorCode != 0;
        }
        
        int GetErrorCode()
        {
            return m_ErrorCode;
        }
        
        String GetErrorString()
        {
            return m_ErrorString;
        }
        
        boolean GetComplete()
        {
            return m_Complete;
        }
        
        int GetResponseType()
        {
            return m_ResponseType;
        }
        
        String GetResponseAsString()
        {
            return m_ResponseString;
        }

        int GetResponseAsNumber()
        {
            return 0;
        }
        /**
         * Valid only after a DICTIONARY_TYPE success, because m_Response is dereferenced without a
         * null check.
         */
        boolean ResponseDictionaryContainsItem(String item)
        {
            return m_Response.has(item);
        }
        
        String GetResponseDictionaryItemAsString(String item)
        {
            String ret = null;
            
            try
            {
                // JSONObject.getString throws for a missing key, and a null m_Response also throws
                // here. The catch turns both into a null return.
                ret = m_Response.getString(item);
            }
            catch(Exception e)
            {
            }
            
            return ret;
        }
    }
    

    
    /**
     * Static and shared by every session and dialog. It is replaced each time AndroidFBInit
     * creates a session.
     */
    public static CallbackManager callbackManager;
	/**
	 * The dialog most recently shown through AndroidFBDialog_Show or AndroidFB_ShowRequestDialog.
	 * A session's onActivityResult reports a cancel against it when the SDK does not handle that
	 * result, then clears it.
	 */
	private AndroidFBDialog m_AndroidFBDialogTemp;

    /**
     * Codes returned by AndroidFBRequest_ResponseType. The request callback assigns only
     * STRING_TYPE and DICTIONARY_TYPE.
     */
    final int STRING_TYPE = 0;
    final int NUMBER_TYPE = 1;
    final int ARRAY_TYPE = 2;
    final int DICTIONARY_TYPE = 3;
    final int UNKNOWN = 4;
	private SharedPreferences m_Prefs;

    // Parses "key|value|key|value..." into a bundle
    private Bundle ParamsToBundle( String params) {
		Bundle parameters = new Bundle();
		StringTokenizer st = new StringTokenizer(params, "|");
		// Pairs are read in order, and an unpaired last token is dropped. For example, "a|1|b"
		// gives 3 tokens, so num is 1 and only a=1 is added. StringTokenizer skips empty tokens,
		// so "a||b|2" yields a, b, 2 and stores a=b.
		int num = st.countTokens()/2;

		for (int i = 0; i < num; i++) {
			String name = st.nextToken();
			String value = st.nextToken();
			parameters.putString(name, value);
			Log.d(TAG, "Added: "+name+" - "+value);
		}

		return parameters;
	}
    
    AndroidFacebook()
    {
    }
    
/**
 * 
 * App specific Session on Android
 * 
 */
    public Object AndroidFBInit(String appId)
    {
        // Must be the first call: besides returning the session handle, it sets appID and, through
        // the session constructor, initialises the SDK and the static callback manager that
        // dialogs need.
        appID = appId;
        return new AndroidFBSession(appID);
    }
    
    public boolean AndroidFBTerminate(Object session)
    {
        AndroidFBSession fbSession = (AndroidFBSession) session;

        // Logout's result is ignored, so native code always gets true here.
        fbSession.Logout();
        
        return true;
    }
    
    public boolean AndroidFBSession_Login(Object session, String[] permission, int loginBehaviour)
    {
        Log.v("AndroidFacebook", "AndroidFBSession_Login");
        AndroidFBSession fbSession = (AndroidFBSession) session;
        // This check only logs. The login call below runs either way.
        if (session == null)
            Log.v("AndroidFacebook", "fbSession == null");
        else
            Log.v("AndroidFacebook", "fbSession != null");
        return fbSession.Login(permission, loginBehaviour);
    }

    public boolean AndroidFBSession_Logout(Object session)
    {

        AndroidFBSession fbSession = (AndroidFBSession) session;

        return fbSession.Logout();
    }

    public boolean AndroidFBSession_TryLogin(Object session)
    {
        AndroidFBSession fbSession = (AndroidFBSession) session;
        
        return fbSession.TryLogin();
    }
    
    public boolean AndroidFBSession_LoggedIn(Object session)
    {
        AndroidFBSession fbSession = (AndroidFBSession) session;

        return fbSession.LoggedIn();
    }

    public boolean AndroidFBSession_Reauthorize(Object session, String[] permission, boolean publish, int audience)
    {
        return true;
    }

    public String[] AndroidFBSession_GetPermissions(Object session)
    {
        AndroidFBSession fbSession = (AndroidFBSession) session;

        return fbSession.GetPermissions();
    }

    public String AndroidFBSession_AccessToken(Object session)
    {
        AndroidFBSession fbSession = (AndroidFBSession) session;

        return fbSession.GetAccessToken();
    }

    public String AndroidFBSession_UserID(Object session)
    {
        AndroidFBSession fbSession = (AndroidFBSession) session;

        return fbSession.GetUserId();
    }

    public Object AndroidFBDialog_WithAction(Object session, String action)
    {
        Log.d("AndroidFacebook", "AndroidDialog_WithAction");

        AndroidFBSession fbSession = (AndroidFBSession) session;      
        // The dialog registers on whichever callback manager the most recent AndroidFBInit
        // created.
        return new AndroidFBDialog(fbSession, action);
    }

    public boolean AndroidFBDialog_Delete(Object dialog)
    {

        return true;
    }

    public boolean AndroidFBDialog_AddParamString(Object dialog, String param, String val)
    {
        Log.d("AndroidFacebook", "AndroidFBDialog_AddParamString: " + param + " " + val);
        AndroidFBDialog androidDialog = (AndroidFBDialog) dialog;

        androidDialog.AddParamString(param, val);
        
        return true;
    }

    public boolean AndroidFBDialog_AddParamNumber(Object dialog, String param, long val)
    {
        Log.d("AndroidFacebook", "AndroidFBDialog_AddParamNumber: " + param + " " + val);
        AndroidFBDialog androidDialog = (AndroidFBDialog) dialog;

        // Stored as a decimal string, like every dialog parameter.
        androidDialog.AddParamLong(param, val);
        
        return true;
    }

    public boolean AndroidFBDialog_Show(Object dialog)
    {
        Log.d("AndroidFacebook", "AndroidFBDialog_Show");
        // Recorded before Show runs, so a cancelled activity result that the SDK does not handle
        // can still be reported against this dialog.
        m_AndroidFBDialogTemp = (AndroidFBDialog) dialog;

        return m_AndroidFBDialogTemp.Show();
    }
    // Code added for request dialog specifically
    public boolean AndroidFB_ShowRequestDialog(Object dialog)
    {

        Log.d("AndroidFacebook", "AndroidFB_ShowRequestDialog");
        // Shares the same pending-dialog slot as AndroidFBDialog_Show, so the dialog shown most
        // recently replaces any earlier one.
        m_AndroidFBDialogTemp = (AndroidFBDialog) dialog;

        return m_AndroidFBDialogTemp.ShowRequestDialog();
    }


    public boolean AndroidFBDialog_Error(Object dialog)
    {
        AndroidFBDialog androidDialog = (AndroidFBDialog) dialog;
        return androidDialog.GetError();
    }
    
    public int AndroidFBDialog_ErrorCode(Object dialog)
    {
        AndroidFBDialog androidDialog = (AndroidFBDialog) dialog;
        return androidDialog.GetErrorCode();
    }
    
    public String AndroidFBDialog_ErrorString(Object dialog)
    {
        AndroidFBDialog androidDialog = (AndroidFBDialog) dialog;
        return androidDialog.GetErrorString();
    }
    
    public boolean AndroidFBDialog_Complete(Object dialog)
    {
        AndroidFBDialog androidDialog = (AndroidFBDialog) dialog;
        return androidDialog.GetComplete();
    }
    
    public String AndroidFBDialog_DidNotCompleteWithUrl(Object dialog)
    {
        AndroidFBDialog androidDialog = (AndroidFBDialog) dialog;
        return androidDialog.GetFailureURL();
    }
    
    public String AndroidFBDialog_DidCompleteWithUrl(Object dialog, String arg)
    {
        AndroidFBDialog androidDialog = (AndroidFBDialog) dialog;
        // A null arg returns all result entries as a "key=value&..." string, and a non-null arg
        // returns that one entry.
        return androidDialog.GetSuccessURL(arg);
    }

    /**
     * The three request factories differ only in which path field they set. Send then picks the
     * URL first, then the graph path, then the method name.
     */
    public Object AndroidFBRequest_WithMethodName(Object session, String methodName, String httpMethod)
    {
        AndroidFBSession androidSession = (AndroidFBSession) session;

        AndroidFBRequest request = new AndroidFBRequest(androidSession);
        request.SetMethod(methodName, httpMethod);
        
        return request;
    }
    
    public Object AndroidFBRequest_WithGraphPath(Object session, String graphPath, String httpMethod)
    {
        AndroidFBSession androidSession = (AndroidFBSession) session;

        AndroidFBRequest request = new AndroidFBRequest(androidSession);
        request.SetGraph(graphPath, httpMethod);
        
        return request;
    }
    
    public Object AndroidFBRequest_WithURL(Object session, String url, String httpMethod)
    {
        AndroidFBSession androidSession = (AndroidFBSession) session;

        AndroidFBRequest request = new AndroidFBRequest(androidSession);
        request.SetURL(url, httpMethod);
        
        return request;
    }
    
    public boolean AndroidFBRequest_Delete(Object request)
    {
        return true;
    }

    public boolean AndroidFBRequest_AddParamString(Object request, String param, String val)
    {
        AndroidFBRequest androidRequest = (AndroidFBRequest) request;
        androidRequest.AddParamString(param, val);
        return true;
    }

    public boolean AndroidFBRequest_AddParamNumber(Object request, String param, long val)
    {
        AndroidFBRequest androidRequest = (AndroidFBRequest) request;
        androidRequest.AddParamLong(param, val);
        return true;
    }

	public boolean AndroidFB_OnActivate()
	{
		Log.d("AndroidFacebook", "AndroidFB_OnActivate");
        // Uses the appID stored by AndroidFBInit, so calling this before init passes null.
        AppEventsLogger.activateApp(AndroidHelperActivity.getActivity(), appID);
		return true;
	}

	public boolean AndroidFB_SendEvent(String event_name, String params, int num_params,  float valueToSum)
	{
		Log.d("AndroidFacebook", "AndroidFB_SendEvent "+event_name);
		Log.d("AndroidFacebook", "params - "+params);
        AppEventsLogger logger = AppEventsLogger.newLogger(AndroidHelperActivity.getActivity());
		// params uses the "key|value|..." format parsed by ParamsToBundle. num_params is not read,
		// so the pair count comes from the string alone.
		Bundle bundle = ParamsToBundle(params);
		logger.logEvent(event_name, valueToSum, bundle);
		logger.flush();
		return true;
	}

	public boolean AndroidFB_SendEventWithParams(String event_name, String params, int num_params)
	{
		Log.d("AndroidFacebook", "AndroidFB_SendEventWithParams "+event_name);
		Log.d("AndroidFacebook", "params - "+params);

        AppEventsLogger logger = AppEventsLogger.newLogger(AndroidHelperActivity.getActivity());
		Bundle bundle = ParamsToBundle(params);
		logger.logEvent(event_name, bundle);
		logger.flush();
		return true;
	}

	public boolean AndroidFB_SendEventWithString(String eventNames)
	{
		Log.d("AndroidFacebook", "AndroidFB_SendEventWithString "+eventNames);

        AppEventsLogger logger = AppEventsLogger.newLogger(AndroidHelperActivity.getActivity());
		logger.logEvent(eventNames);
		logger.flush();
		System.gc();
		return true;
	}

	public boolean AndroidFB_SendEventWithFloat(String eventName, float valueToSum)
	{
		Log.d("AndroidFacebook", "AndroidFB_SendEventWithFloat "+eventName);
		Log.d("AndroidFacebook", "AndroidFB_SendEventWithFloat value: "+valueToSum);

        AppEventsLogger logger = AppEventsLogger.newLogger(AndroidHelperActivity.getActivity());

        logger.logEvent(eventName, valueToSum);
        logger.flush();
		System.gc();
		return true;
	}

	public boolean AndroidFB_SendPurchaseEvent(float orderTotal, String currencyCode)
	{
		Log.d("AndroidFacebook", "AndroidFB_SendPurchaseEvent with value: "+ orderTotal+" and currency: "+currencyCode);
        AppEventsLogger logger = AppEventsLogger.newLogger(AndroidHelperActivity.getActivity());
        // The float is widened to double before conversion, so 0.99f is logged as
        // 0.9900000095367432. Currency.getInstance throws IllegalArgumentException for a code it
        // does not know, and this method does not catch it.
        logger.logPurchase(BigDecimal.valueOf(orderTotal), Currency.getInstance(currencyCode));
        logger.flush();
		System.gc();
		return true;
	}

	public boolean AndroidFB_SendPurchaseEventWithParams(float orderTotal, String currencyCode, String params, int num_params)
	{
		Log.d("AndroidFacebook", "AndroidFB_SendPurchaseEventWithParams with value: "+ orderTotal+" and currency: "+currencyCode);

        AppEventsLogger logger = AppEventsLogger.newLogger(AndroidHelperActivity.getActivity());
		Bundle bundle = ParamsToBundle(params);
        // Same conversion and currency rules as AndroidFB_SendPurchaseEvent, with extra parameters
        // parsed from the "key|value" string.
        logger.logPurchase(BigDecimal.valueOf(orderTotal), Currency.getInstance(currencyCode), bundle);
        logger.flush();
		System.gc();
		return true;
	}
	
	public boolean AndroidFB_AppEventNameAddedPaymentInfo()
	{
		Log.d("AndroidFacebook", "AndroidFB_AppEventNameAddedPaymentInfo");

        AppEventsLogger logger = AppEventsLogger.newLogger(AndroidHelperActivity.getActivity());

        logger.logEvent(AppEventsConstants.EVENT_NAME_ADDED_PAYMENT_INFO);
        logger.flush();
		System.gc();
		return true;
	}

	public boolean AndroidFB_AppEventNameAddedToCart(String params)
	{
		Log.d("AndroidFacebook", "AndroidFB_AppEventNameAddedToCart");
		Log.d("AndroidFacebook", "params - "+params);
        AppEventsLogger logger = AppEventsLogger.newLogger(AndroidHelperActivity.getActivity());

		Bundle bundle = ParamsToBundle(params);
		// The standard SDK event name is used, with parameters in the same "key|value|..." format.
		logger.logEvent(AppEventsConstants.EVENT_NAME_ADDED_TO_CART, bundle);

        logger.flush();
		System.gc();
		return true;
	}

    
    public boolean AndroidFBRequest_Send(Object request)
    {
        Log.d("AndroidFacebook", "calling req send");
        AndroidFBRequest androidRequest = (AndroidFBRequest) request;
        // True means the request was queued, or false means the HTTP method name was rejected. The
        // response is reported later through RequestCallback.
        return androidRequest.Send();
    }
    
    public boolean AndroidFBRequest_Error(Object request)
    {
        AndroidFBRequest androidRequest = (AndroidFBRequest) request;
        // Reads the error code, so a request that is still running reports no error, just as a
        // successful one does.
        return androidRequest.GetError();
    }
    
    public int AndroidFBRequest_ErrorCode(Object request)
    {
        AndroidFBRequest androidRequest = (AndroidFBRequest) request;
        return androidRequest.GetErrorCode();
    }
    
    public String AndroidFBRequest_ErrorString(Object request)
    {
        AndroidFBRequest androidRequest = (AndroidFBRequest) request;
        return androidRequest.GetErrorString();
    }
    
    public boolean AndroidFBRequest_Complete(Object request)
    {
        AndroidFBRequest androidRequest = (AndroidFBRequest) request;
        return androidRequest.GetComplete();
    }
    
    public int AndroidFBRequest_ResponseType(Object request)
    {
        AndroidFBRequest androidRequest = (AndroidFBRequest) request;
        return androidRequest.GetResponseType();
    }
    
    public String AndroidFBRequest_ResponseRaw(Object request)
    {
        AndroidFBRequest androidRequest = (AndroidFBRequest) request;
        // Gives the same raw body as AndroidFBRequest_ResponseAsString, for both string and
        // dictionary results.
        return androidRequest.GetResponseAsString();
    }
    
    public String AndroidFBRequest_ResponseAsString(Object request)
    {
        AndroidFBRequest androidRequest = (AndroidFBRequest) request;
        return androidRequest.GetResponseAsString();
    }
    
    public long AndroidFBRequest_ResponseAsNumber(Object request)
    {
        AndroidFBRequest androidRequest = (AndroidFBRequest) request;
        return androidRequest.GetResponseAsNumber();
    }
    
    public int AndroidFBRequest_ResponseArrayCount(Object request)
    {
        return 0;
    }
    
    public String AndroidFBRequest_ResponseArrayItemAsString(Object request, int index)
    {
        return null;
    }

    public boolean AndroidFBRequest_ResponseDictionaryContainsItem(Object request, String item)
    {
        AndroidFBRequest androidRequest = (AndroidFBRequest) request;
        // Only valid after a DICTIONARY_TYPE success. See ResponseDictionaryContainsItem.
        return androidRequest.ResponseDictionaryContainsItem(item);
    }

    public String AndroidFBRequest_ResponseDictionaryItemAsString(Object request, String item)
    {
        AndroidFBRequest androidRequest = (AndroidFBRequest) request;
        // Returns null both for a missing key and when the response was not a dictionary.
        return androidRequest.GetResponseDictionaryItemAsString(item);
    }
}
