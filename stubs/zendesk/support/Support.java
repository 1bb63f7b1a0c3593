/*
 * Stand-in for the Zendesk support SDK (a help-desk service, not reachable here): only the members
 * this project calls. It keeps the init and the identity, answers uploads of existing files and the
 * update counts it holds, and its screen builders start an Intent for their screen carrying the
 * config.
 */
package zendesk.support;

import zendesk.core.Zendesk;

public enum Support {
    INSTANCE;

    private ProviderStore providerStore;

    /** Support needs an initialised Zendesk; until then provider() is null. */
    public void init(Zendesk zendesk) {
        if (zendesk.isInitialized()) {
            providerStore = new ProviderStore();
        }
    }

    public ProviderStore provider() {
        return providerStore;
    }
}
