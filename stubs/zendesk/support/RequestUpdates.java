/*
 * Stand-in for the Zendesk support SDK (a help-desk service, not reachable here): only the members
 * this project calls. It keeps the init and the identity, answers uploads of existing files and the
 * update counts it holds, and its screen builders start an Intent for their screen carrying the
 * config.
 */
package zendesk.support;

import java.util.Map;

public class RequestUpdates {
    private final Map<String, Integer> requestUpdates;

    RequestUpdates(Map<String, Integer> requestUpdates) {
        this.requestUpdates = requestUpdates;
    }

    public boolean hasUpdatedRequests() {
        return !requestUpdates.isEmpty();
    }

    public Map<String, Integer> getRequestUpdates() {
        return requestUpdates;
    }
}
