/*
 * Stand-in for the Zendesk support SDK (a help-desk service, not reachable here): only the members
 * this project calls. It keeps the init and the identity, answers uploads of existing files and the
 * update counts it holds, and its screen builders start an Intent for their screen carrying the
 * config.
 */
package zendesk.support;

import android.os.Handler;
import android.os.Looper;

import com.zendesk.service.ZendeskCallback;

import java.util.HashMap;
import java.util.Map;

public class RequestProvider {
    /** New answers per request id, as the help desk would report them for this device. */
    private final Map<String, Integer> updates = new HashMap<>();

    public void setRequestUpdate(String requestId, int newAnswers) {
        updates.put(requestId, newAnswers);
    }

    /** Answers later on the main thread, as a network answer would come. */
    public void getUpdatesForDevice(ZendeskCallback<RequestUpdates> callback) {
        RequestUpdates answer = new RequestUpdates(new HashMap<>(updates));
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(answer));
    }
}
