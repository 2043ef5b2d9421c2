/*
 * Turns any JSON callback into an upload failure report. It ignores the JSON and posts a
 * FileUploadErrorEvent on the default EventBus. The event carries the chat id from the stored
 * options, the attachment URI, the ticket id and a RuntimeException whose message is a token
 * refresh failure.
 */
package app.attachment.download;

import android.net.Uri;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import app.upload.UploadOptions;
import app.core.model.JsonListener;
import app.transfer.event.FileUploadErrorEvent;

import kotlin.jvm.internal.Intrinsics;

public final class UploadProgressListener implements JsonListener {
    public final UploadOptions options;
    public final Uri attachUri;
    public final long ticketId;

    public UploadProgressListener(UploadOptions uploadOptions, Uri uri, long ticketId) {
        this.options = uploadOptions;
        this.attachUri = uri;
        this.ticketId = ticketId;
    }

    @Override
    public final void onJson(JSONObject jsonObject) {
        UploadOptions uploadOptions = this.options;
        Uri uri = this.attachUri;
        long ticketId = this.ticketId;
        // Null options or a null URI throws here, and in that case no event is posted.
        Intrinsics.checkNotNullParameter(uploadOptions, "$options");
        Intrinsics.checkNotNullParameter(uri, "$attach");
        EventBus eventBus = EventBus.getDefault();
        // The chat id is read from the options object when the callback fires, not when the
        // listener is built.
        long chatId = uploadOptions.chatId;
        RuntimeException error = new RuntimeException("Token refreshment fail");
        eventBus.post(new FileUploadErrorEvent(chatId, uri, ticketId, error));
    }
}
