/*
 * Stand-in for the Zendesk support SDK (a help-desk service, not reachable here): only the members
 * this project calls. It keeps the init and the identity, answers uploads of existing files and the
 * update counts it holds, and its screen builders start an Intent for their screen carrying the
 * config.
 */
package zendesk.support;

import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

import java.io.File;

public class UploadProvider {
    public void uploadAttachment(String fileName, File file, String mimeType, ZendeskCallback<UploadResponse> callback) {
        if (file.isFile()) {
            callback.onSuccess(new UploadResponse(new Attachment(file.toURI().toString())));
        } else {
            callback.onError(new ErrorResponse("No such file: " + file));
        }
    }
}
