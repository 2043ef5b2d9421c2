/*
 * Error callback tied to an AttachmentLoader; on an error it only requires the error object and
 * the loader to be non-null and takes no other action.
 */
package app.ticket.loader2;

import java.util.Objects;

import app.core.model.JsonCallback;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class SyncErrorHandler implements JsonCallback {
    public final AttachmentLoader loader;

    public SyncErrorHandler(AttachmentLoader attachmentLoader) {
        this.loader = attachmentLoader;
    }

    @Override
    public void onError(JSONObject error) {
        Intrinsics.checkNotNullParameter(error, "error");
        Objects.requireNonNull(this.loader);
    }
}
