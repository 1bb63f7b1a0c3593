package com.lanvato.packages.helpers.callbacks;

import android.content.Intent;

/**
 * Receives the activity results of AndroidHelperActivity once added to its CallbackManager.
 */
public interface ActivityResultCallback {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
