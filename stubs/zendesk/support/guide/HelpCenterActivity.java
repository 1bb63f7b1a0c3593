/*
 * Stand-in for the Zendesk support SDK (a help-desk service, not reachable here): only the members
 * this project calls. It keeps the init and the identity, answers uploads of existing files and the
 * update counts it holds, and its screen builders start an Intent for their screen carrying the
 * config.
 */
package zendesk.support.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;

import zendesk.core.UiConfig;

public class HelpCenterActivity extends Activity {
    public static final String EXTRA_CATEGORY_IDS = "zendesk.CategoryIds";
    public static final String EXTRA_CONTACT_US_VISIBLE = "zendesk.ContactUsVisible";

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private long[] categoryIds = new long[0];
        private boolean contactUsButtonVisible = true;

        public Builder withArticlesForCategoryIds(Long... categoryIds) {
            this.categoryIds = Arrays.stream(categoryIds).mapToLong(Long::longValue).toArray();
            return this;
        }

        public Builder withContactUsButtonVisible(boolean visible) {
            contactUsButtonVisible = visible;
            return this;
        }

        public void show(Context context, UiConfig... configs) {
            context.startActivity(new Intent(context, HelpCenterActivity.class)
                    .putExtra(EXTRA_CATEGORY_IDS, categoryIds)
                    .putExtra(EXTRA_CONTACT_US_VISIBLE, contactUsButtonVisible)
                    .putExtra(UiConfig.EXTRA_CONFIGS, configs));
        }
    }
}
