/*
 * Stand-in for the Zendesk support SDK (a help-desk service, not reachable here): only the members
 * this project calls. It keeps the init and the identity, answers uploads of existing files and the
 * update counts it holds, and its screen builders start an Intent for their screen carrying the
 * config.
 */
package zendesk.core;

public class AnonymousIdentity implements Identity {
    private final String name;
    private final String email;

    private AnonymousIdentity(String name, String email) {
        this.name = name;
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public static class Builder {
        private String name;
        private String email;

        public Builder withNameIdentifier(String name) {
            this.name = name;
            return this;
        }

        public Builder withEmailIdentifier(String email) {
            this.email = email;
            return this;
        }

        public Identity build() {
            return new AnonymousIdentity(name, email);
        }
    }
}
