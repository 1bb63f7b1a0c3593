/*
 * Bridges calls from an outer app layer to the AppsFlyer SDK's shared AppsFlyerLib singleton. The
 * static s3eAppsFlyerStartSessionImpl sets up tracking: it registers a conversion listener through
 * init, applies any optional customer ID, currency and Android ID, then starts tracking. The
 * instance methods pass settings straight to the same singleton, send events whose parameters come
 * in as one pipe-delimited string, and read the AppsFlyer UID. Event tracking, session reports and
 * UID lookup get their Application from AndroidHelperActivity.getActivity(), so an activity must
 * be available when they run.
 */
package com.lanvato.packages.apsflyer;

import android.app.Application;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.lanvato.packages.helpers.AndroidHelperActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class s3eAppsFlyer {

    // Parses "key1|value1|key2|value2|..." into a map
    private  Map<String, Object> ParamsToMap(String values)
    {
        Map<String, Object> _values = new HashMap<String, Object>();

        StringTokenizer st = new StringTokenizer(values, "|");

        Log.d("AppsFlyer_4.8.18", "Creating map from params");
        // Integer division drops an unpaired trailing token: "a|1|b" gives three tokens, count 1,
        // and the map {a=1}. StringTokenizer also skips empty fields, so "a||b|2" pairs as {a=b}
        // and leaves "2" unused.
        int count = st.countTokens()/2;
        for(int i = 0; i < count; i++)
        {
            String key = st.nextToken();
            String value = st.nextToken();
            // A repeated key keeps only its last value.
            _values.put(key, value);
            Log.d("AppsFlyer_4.8.18", "Added: " + key + " - " + value);

        }
        return _values;
    }

    /**
     * Every callback only writes to the log, so conversion and attribution data is never stored or
     * passed on. Each call builds a new listener, which is then handed to init.
     */
    static AppsFlyerConversionListener getConversionListener(){
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> installData) {
                Log.i("AppsFlyer_4.8.18", "onInstallConversionDataLoaded");
                for (String attrName : installData.keySet()) {
                    Log.d("AppsFlyer_4.8.18", "attribute: " + attrName + " = " + installData.get(attrName));
                }
            }

            @Override
            public void onInstallConversionFailure(String errorMessage) {
                Log.i("AppsFlyer_4.8.18", "onInstallConversionFailure");
                Log.d("AppsFlyer_4.8.18", "error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                Log.i("AppsFlyer_4.8.18", "onAppOpenAttribution");
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.i("AppsFlyer_4.8.18", "onAttributionFailure");
                Log.d("AppsFlyer_4.8.18", "error onAttributionFailure : " + errorMessage);
            }
        };

        return conversionListener;
    }

    public int s3eAppsFlyerStartSession(String androidId, String developerKey, String currencyCode, boolean isHTTPS, String customerUserID)
    {
        return 0;
    }
    /**
     * Returns 1 and makes no SDK calls when the developer key is null or empty. Otherwise it
     * returns 0 after tracking starts.
     */
    public static int s3eAppsFlyerStartSessionImpl(Application app, String androidId, String developerKey, String currencyCode, String customerUserID) {
        Log.i("AppsFlyer_4.8.18", "s3eAppsFlyerStartSession");

        if ((developerKey == null) || developerKey.isEmpty()) {
            Log.i("AppsFlyer_4.8.18", "s3eAppsFlyerStartSession - no dev key specified");
            return 1;
        }

        Log.i("AppsFlyer_4.8.18", "Init Appsflyer");

        // The listener is registered in init, before the setters and startTracking, which all act
        // on the same singleton.
        AppsFlyerLib.getInstance().init(developerKey, getConversionListener(), app.getApplicationContext());

        // Null or empty optional values are skipped, so the SDK keeps whatever value it already
        // holds for them.
        if ((customerUserID != null) && !customerUserID.isEmpty()) {
            AppsFlyerLib.getInstance().setCustomerUserId(customerUserID);
        }

        if ((currencyCode != null) && !currencyCode.isEmpty()) {
            AppsFlyerLib.getInstance().setCurrencyCode(currencyCode);
        }

        if ((androidId != null) && !androidId.isEmpty()) {
            AppsFlyerLib.getInstance().setAndroidIdData(androidId);
        }

        String senderId = "YOUR_GCM_SENDER_ID";
        AppsFlyerLib.getInstance().enableUninstallTracking(senderId);

        AppsFlyerLib.getInstance().startTracking(app, developerKey);
        Log.i("AppsFlyer_4.8.18", "s3eAppsFlyerStartSession finished");

        return 0;
    }

    public void s3eAppsFlyerSetCollectIMEI(boolean collect)
    {
        AppsFlyerLib.getInstance().setCollectIMEI(collect);
    }
    public void s3eAppsFlyerSetCollectAndroidID(boolean collect)
    {
        AppsFlyerLib.getInstance().setCollectAndroidID(collect);
    }
    public void s3eAppsFlyerSetCollectMACAddress(boolean collect)
    {
        Log.i("AppsFlyer_4.8.18", "setCollectMACAddress is deprecated");
    }
    public void s3eAppsFlyerSetIsDebug(boolean _isDebug)
    {
        AppsFlyerLib.getInstance().setDebugLog(_isDebug);
    }
    public void s3eAppsFlyerSetCurrencyCode(String currencyCode)
    {
        if ((currencyCode != null) && !currencyCode.isEmpty()) {
            AppsFlyerLib.getInstance().setCurrencyCode(currencyCode);
        }
    }
    public void s3eAppsFlyerSetCustomerUserID(String customerUserID)
    {
        if ((customerUserID != null) && !customerUserID.isEmpty()) {
            AppsFlyerLib.getInstance().setCustomerUserId(customerUserID);
        }
    }

    public void s3eAppsFlyerTrackEvent(String eventName, String values)
    {
        // A null values string sends the event with an empty map rather than a null one.
        Map<String, Object> _values = new HashMap<String, Object>();
        if (values != null)
        {
            _values = ParamsToMap(values);
        }
        // The Application comes from the current activity, so this call needs
        // AndroidHelperActivity to have one.
        AppsFlyerLib.getInstance().trackEvent(AndroidHelperActivity.getActivity().getApplication(), eventName, _values);
    }
    public void s3eAppsFlyerReportTrackSession()
    {
        AppsFlyerLib.getInstance().reportTrackSession(AndroidHelperActivity.getActivity().getApplication());
    }
    public String getAppsFlyerUID()
    {
        // Resolves the UID through the current activity's Application, the same way as event
        // tracking.
        return AppsFlyerLib.getInstance().getAppsFlyerUID(AndroidHelperActivity.getActivity().getApplication());
    }
}
