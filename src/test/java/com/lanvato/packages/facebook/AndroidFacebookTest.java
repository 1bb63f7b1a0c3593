/*
 * Drives AndroidFacebook through its session, dialog, Graph request and app-event entry points as
 * the engine would, and checks both what the calls return and what they report. Reports are read
 * from EngineShadows.reports, which startSession resets, and LoggedEvents shadows AppEventsLogger,
 * recording each logEvent and logPurchase call as a string. Results come in by handing
 * ShadowActivity an activity result or by calling the SDK callbacks the dialogs and requests keep.
 * idle() runs work posted to the main looper before a started activity is looked for.
 */
package com.lanvato.packages.facebook;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.internal.NativeProtocol;
import com.facebook.share.Sharer;
import com.facebook.share.widget.GameRequestDialog;
import com.lanvato.puzzleheart.andr.EngineShadows;
import com.lanvato.puzzleheart.andr.MainActivity;

import java.lang.reflect.Constructor;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Currency;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidFacebookTest.LoggedEvents.class)
public class AndroidFacebookTest {
    private static final String APP_ID = "YOUR_FACEBOOK_APP_ID";

    /** Records what AppEventsLogger is given (its server can't be reached here). */
    @Implements(AppEventsLogger.class)
    public static class LoggedEvents {
        /**
         * Static, so entries last across tests until startSession clears them; the string forms
         * built below are exactly what appEventsReachTheLogger compares.
         */
        static final List<String> events = new ArrayList<>();

        @Implementation
        protected void logEvent(String name) {
            events.add(name);
        }

        @Implementation
        protected void logEvent(String name, double value) {
            events.add(name + " " + value);
        }

        @Implementation
        protected void logEvent(String name, Bundle params) {
            events.add(name + " " + params);
        }

        @Implementation
        protected void logEvent(String name, double value, Bundle params) {
            events.add(name + " " + value + " " + params);
        }

        @Implementation
        protected void logPurchase(BigDecimal amount, Currency currency) {
            // floatValue() keeps the expected text short, so 0.99 prints as 0.99 whatever scale
            // the BigDecimal was built with.
            events.add("purchase " + amount.floatValue() + " " + currency);
        }

        @Implementation
        protected void logPurchase(BigDecimal amount, Currency currency, Bundle params) {
            events.add("purchase " + amount.floatValue() + " " + currency + " " + params);
        }
    }

    private final AndroidFacebook facebook = new AndroidFacebook();
    private ShadowActivity activity;
    private Object session;

    @Before
    public void startSession() {
        // The shadow records activities started for a result and lets a test feed a result back
        // with receiveResult.
        activity = shadowOf(Robolectric.setupActivity(MainActivity.class));
        // Android grants the manifest's normal permissions at install; Robolectric waits to be told.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // AndroidFBInit returns the session handle that every session call and dialog or request
        // constructor takes; clearing the current token after it starts each test logged out.
        session = facebook.AndroidFBInit(APP_ID);
        AccessToken.setCurrentAccessToken(null);
        // Cleared after init so only reports made during the test body are counted.
        EngineShadows.reset();
        LoggedEvents.events.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T> T construct(Class<T> type, Class<?>[] parameters, Object... arguments) throws Exception {
        // Reaches non-public constructors of SDK types such as GraphResponse and
        // GameRequestDialog.Result, to build results the SDK would normally make itself.
        Constructor<T> constructor = type.getDeclaredConstructor(parameters);
        constructor.setAccessible(true);
        return constructor.newInstance(arguments);
    }

    @Test
    public void sessionLogsInFromTheCacheOrTheLoginScreenAndLogsOut() {
        // With no current token TryLogin fails and reports the first LoginCallback false; the four
        // reports checked at the end come one from each of the four login calls.
        assertFalse(facebook.AndroidFBSession_TryLogin(session));

        // Returns true once the login screen is started; its outcome arrives later as an activity
        // result.
        assertTrue(facebook.AndroidFBSession_Login(session, new String[]{"public_profile"}, 0));
        ShadowActivity.IntentForResult login = activity.getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), login.intent.getComponent().getClassName());
        // A cancelled result from the login screen gives the second LoginCallback false.
        activity.receiveResult(login.intent, Activity.RESULT_CANCELED, null);

        AccessToken.setCurrentAccessToken(new AccessToken("token-1", APP_ID, "user-1",
                Collections.singletonList("public_profile"), null, null, null, null, null));
        // With a current token holding public_profile, TryLogin succeeds and the getters below
        // read that token's string, user id and permissions.
        assertTrue(facebook.AndroidFBSession_TryLogin(session));
        assertTrue(facebook.AndroidFBSession_LoggedIn(session));
        assertEquals("token-1", facebook.AndroidFBSession_AccessToken(session));
        assertEquals("user-1", facebook.AndroidFBSession_UserID(session));
        assertArrayEquals(new String[]{"public_profile"}, facebook.AndroidFBSession_GetPermissions(session));
        facebook.AndroidFBSession_Login(session, new String[]{"public_profile"}, 0);
        assertNull(activity.getNextStartedActivityForResult()); // a live token answers at once

        // Logout reports nothing and leaves the access token as an empty string rather than null.
        assertTrue(facebook.AndroidFBSession_Logout(session));
        assertFalse(facebook.AndroidFBSession_LoggedIn(session));
        assertEquals("", facebook.AndroidFBSession_AccessToken(session));
        assertEquals(Arrays.asList("LoginCallback false", "LoginCallback false", "LoginCallback true", "LoginCallback true"),
                EngineShadows.reports);
    }

    @Test
    public void shareAndRequestDialogsShowAndReportTheirResults() throws Exception {
        Object share = facebook.AndroidFBDialog_WithAction(session, "feed");
        facebook.AndroidFBDialog_AddParamString(share, "link", "https://example.com/puzzle");
        facebook.AndroidFBDialog_AddParamString(share, "caption", "Puzzle Heart");
        facebook.AndroidFBDialog_AddParamString(share, "description", "Join me");
        facebook.AndroidFBDialog_AddParamString(share, "picture", "https://example.com/heart.png");
        // A feed dialog with a link and picture is shown through FacebookActivity; idle() lets the
        // posted start run before it is looked for.
        assertTrue(facebook.AndroidFBDialog_Show(share));
        idle();
        ShadowActivity.IntentForResult shown = activity.getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), shown.intent.getComponent().getClassName());
        // createProtocolResultIntent with a FacebookOperationCanceledException builds the reply a
        // cancelled dialog sends back, which reaches the dialog's callback as a cancel.
        activity.receiveResult(shown.intent, Activity.RESULT_CANCELED,
                NativeProtocol.createProtocolResultIntent(shown.intent, null, new FacebookOperationCanceledException()));
        assertEquals(Collections.singletonList("DialogCallback false"), EngineShadows.reports); // once
        assertTrue(((AndroidFacebook.AndroidFBDialog) share).GetCancelled());

        Object plain = facebook.AndroidFBDialog_WithAction(session, "feed"); // no link or picture
        facebook.AndroidFBDialog_AddParamString(plain, "caption", "Puzzle Heart");
        // A feed dialog with only a caption still starts an activity for a result.
        assertTrue(facebook.AndroidFBDialog_Show(plain));
        idle();
        assertNotNull(activity.getNextStartedActivityForResult());

        ((AndroidFacebook.AndroidFBDialog) share).shareCallBack.onSuccess(new Sharer.Result("post-1"));
        // Calling the stored share callback's onSuccess directly marks the dialog complete with no
        // error, and the post_id key then reads back post-1.
        assertTrue(facebook.AndroidFBDialog_Complete(share));
        assertFalse(facebook.AndroidFBDialog_Error(share));
        assertEquals("post-1", facebook.AndroidFBDialog_DidCompleteWithUrl(share, "post_id"));

        Object request = facebook.AndroidFBDialog_WithAction(session, "apprequests");
        facebook.AndroidFBDialog_AddParamString(request, "request_message", "Play with me");
        // AddParamNumber takes an int alongside the string parameters, here 42 for request_title.
        facebook.AndroidFBDialog_AddParamNumber(request, "request_title", 42);
        assertTrue(facebook.AndroidFB_ShowRequestDialog(request));
        idle();
        assertNotNull(activity.getNextStartedActivityForResult());
        // Mirrors a game-request reply: the request id plus recipients under the indexed keys
        // to[0] and to[1].
        Bundle result = new Bundle();
        result.putString("request", "123");
        result.putString("to[0]", "4");
        result.putString("to[1]", "5");
        ((AndroidFacebook.AndroidFBDialog) request).requestCallBack.onSuccess(
                construct(GameRequestDialog.Result.class, new Class<?>[]{Bundle.class}, result));
        // Delivering that result through requestCallBack marks the request dialog complete.
        assertTrue(facebook.AndroidFBDialog_Complete(request));
        // With a null key the whole result comes back as one query string, the to[n] entries
        // gathered into recipients=[4, 5] next to request_id=123.
        assertEquals("recipients=[4, 5]&request_id=123", facebook.AndroidFBDialog_DidCompleteWithUrl(request, null)); // Bundle key order

        ((AndroidFacebook.AndroidFBDialog) request).requestCallBack.onError(new FacebookException("offline"));
        // onError sets Error, and the last two reports are true from onSuccess followed by false
        // from onError.
        assertTrue(facebook.AndroidFBDialog_Error(request));
        assertEquals("DialogCallback true", EngineShadows.reports.get(EngineShadows.reports.size() - 2));
        assertEquals("DialogCallback false", EngineShadows.reports.get(EngineShadows.reports.size() - 1));
    }

    @Test
    public void graphRequestIsSentAndEndsInTheSdksOfflineError() throws InterruptedException {
        // A real Graph call: Send returns true once the request is sent, and with no reachable
        // network its callback ends in the SDK's error.
        Object request = facebook.AndroidFBRequest_WithGraphPath(session, "me", "get");
        facebook.AndroidFBRequest_AddParamString(request, "fields", "id,name");
        assertTrue(facebook.AndroidFBRequest_Send(request));
        // Polls up to 600 times at 50 ms, about 30 seconds, running main-looper work each time,
        // until the request's callback reports.
        for (int i = 0; i < 600 && EngineShadows.reports.isEmpty(); i++) {
            Thread.sleep(50);
            idle();
        }

        // Exactly one report, false, matching Error true and Complete false below.
        assertEquals(Collections.singletonList("RequestCallback false"), EngineShadows.reports);
        assertTrue(facebook.AndroidFBRequest_Error(request));
        assertFalse(facebook.AndroidFBRequest_Complete(request));
        assertNotNull(facebook.AndroidFBRequest_ErrorString(request));
    }

    @Test
    public void requestOutcomesAndHttpMethods() throws Exception {
        // An HTTP method name other than get or post, here fetch, makes Send return false.
        assertFalse(facebook.AndroidFBRequest_Send(facebook.AndroidFBRequest_WithURL(session, "me/feed", "fetch")));

        Object named = facebook.AndroidFBRequest_WithMethodName(session, "me/friends", "get");
        assertTrue(facebook.AndroidFBRequest_Send(named));
        // WithMethodName takes its first string as the Graph path, as WithURL does below.
        assertEquals("me/friends", ((AndroidFacebook.AndroidFBRequest) named).m_Request.getGraphPath());

        Object request = facebook.AndroidFBRequest_WithURL(session, "me/scores", "post");
        assertTrue(facebook.AndroidFBRequest_Send(request));
        GraphRequest graphRequest = ((AndroidFacebook.AndroidFBRequest) request).m_Request;
        assertEquals("me/scores", graphRequest.getGraphPath());
        // The request's own callback is called with hand-built responses, so each outcome can be
        // checked in turn on one request without the network.
        GraphRequest.Callback callback = graphRequest.getCallback();
        // Parameter types of GraphResponse's body constructor: request, connection, raw body text
        // and parsed JSON object.
        Class<?>[] body = {GraphRequest.class, HttpURLConnection.class, String.class, JSONObject.class};

        // Raw text true with no JSON object makes the response type STRING_TYPE and its text true.
        callback.onCompleted(construct(GraphResponse.class, body, graphRequest, null, "true", null));
        assertEquals(facebook.STRING_TYPE, facebook.AndroidFBRequest_ResponseType(request));
        assertEquals("true", facebook.AndroidFBRequest_ResponseAsString(request));

        JSONObject me = new JSONObject().put("id", "7").put("name", "Ann");
        // With a JSON object the type becomes DICTIONARY_TYPE; a missing key such as email reads
        // as null instead of throwing.
        callback.onCompleted(construct(GraphResponse.class, body, graphRequest, null, me.toString(), me));
        assertEquals(facebook.DICTIONARY_TYPE, facebook.AndroidFBRequest_ResponseType(request));
        assertTrue(facebook.AndroidFBRequest_ResponseDictionaryContainsItem(request, "name"));
        assertEquals("Ann", facebook.AndroidFBRequest_ResponseDictionaryItemAsString(request, "name"));
        assertNull(facebook.AndroidFBRequest_ResponseDictionaryItemAsString(request, "email"));
        assertFalse(facebook.AndroidFBRequest_Error(request));

        // An error response exposes its error code, 190, and its message, token expired.
        callback.onCompleted(construct(GraphResponse.class,
                new Class<?>[]{GraphRequest.class, HttpURLConnection.class, FacebookRequestError.class},
                graphRequest, null, new FacebookRequestError(190, "OAuthException", "token expired")));
        assertEquals(190, facebook.AndroidFBRequest_ErrorCode(request));
        assertEquals("token expired", facebook.AndroidFBRequest_ErrorString(request));

        // A null response counts as an error with code 1 and message null response.; the four
        // reports are true, true, false, false, one per response above.
        callback.onCompleted(null);
        assertEquals(1, facebook.AndroidFBRequest_ErrorCode(request));
        assertEquals("null response.", facebook.AndroidFBRequest_ErrorString(request));
        assertEquals(Arrays.asList("RequestCallback true", "RequestCallback true", "RequestCallback false",
                "RequestCallback false"), EngineShadows.reports.subList(0, 4));
    }

    @Test
    public void appEventsReachTheLogger() {
        // OnActivate returns true, and no logger call is expected from it.
        assertTrue(facebook.AndroidFB_OnActivate());
        // Pairs come from the pipe-separated string as the expected list shows: id|7|score becomes
        // {id=7} with the unpaired score dropped, and from||to|x becomes {from=to} with the empty
        // piece skipped.
        facebook.AndroidFB_SendEvent("level", "id|7|score", 2, 1.5f);
        facebook.AndroidFB_SendEventWithParams("gift", "from||to|x", 2);
        facebook.AndroidFB_SendEventWithString("tutorial");
        facebook.AndroidFB_SendEventWithFloat("coins", 3f);
        // A purchase without params logs amount and currency alone, 0.99 USD.
        facebook.AndroidFB_SendPurchaseEvent(0.99f, "USD");
        facebook.AndroidFB_SendPurchaseEventWithParams(1.5f, "EUR", "item|pack", 1);
        // Both helpers log the SDK's predefined event names; AddedToCart turns item|pack into
        // {item=pack} the same way.
        facebook.AndroidFB_AppEventNameAddedPaymentInfo();
        facebook.AndroidFB_AppEventNameAddedToCart("item|pack");

        assertEquals(Arrays.asList("level 1.5 Bundle[{id=7}]", "gift Bundle[{from=to}]", "tutorial", "coins 3.0",
                "purchase 0.99 USD", "purchase 1.5 EUR Bundle[{item=pack}]", AppEventsConstants.EVENT_NAME_ADDED_PAYMENT_INFO,
                AppEventsConstants.EVENT_NAME_ADDED_TO_CART + " Bundle[{item=pack}]"), LoggedEvents.events);
    }
}
