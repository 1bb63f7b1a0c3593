/*
 * Stand-in for the Zendesk support SDK (a help-desk service, not reachable here): only the members
 * this project calls. It keeps the init and the identity, answers uploads of existing files and the
 * update counts it holds, and its screen builders start an Intent for their screen carrying the
 * config.
 */
package zendesk.support.request;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import zendesk.core.UiConfig;
import zendesk.support.CustomField;

public class RequestUiConfig implements UiConfig {
    public final List<String> tags;
    public final String requestSubject;
    public final List<CustomField> customFields;
    public final List<File> files;

    private RequestUiConfig(Builder builder) {
        tags = builder.tags;
        requestSubject = builder.requestSubject;
        customFields = builder.customFields;
        files = builder.files;
    }

    public static class Builder {
        private List<String> tags = new ArrayList<>();
        private String requestSubject;
        private List<CustomField> customFields = new ArrayList<>();
        private List<File> files = new ArrayList<>();

        public Builder withTags(List<String> tags) {
            this.tags = new ArrayList<>(tags);
            return this;
        }

        public Builder withRequestSubject(String requestSubject) {
            this.requestSubject = requestSubject;
            return this;
        }

        public Builder withCustomFields(List<CustomField> customFields) {
            this.customFields = new ArrayList<>(customFields);
            return this;
        }

        public Builder withFiles(List<File> files) {
            this.files = new ArrayList<>(files);
            return this;
        }

        public UiConfig config() {
            return new RequestUiConfig(this);
        }

        public void show(Context context, UiConfig... configs) {
            context.startActivity(new Intent(context, RequestActivity.class).putExtra(UiConfig.EXTRA_CONFIGS, configs));
        }
    }
}
