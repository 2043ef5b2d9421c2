/*
 * Reports a failed file download: whenever a JSON callback arrives, it ignores the JSON and posts
 * a download error event on the default EventBus for the stored ticket and file ids.
 */
package app.attachment.download;

import org.greenrobot.eventbus.EventBus;
import org.talnefen.messenger.network.exception.FileLoadingException;
import org.json.JSONObject;

import app.core.model.JsonListener;
import app.transfer.event.FileDownloadErrorEvent;

public final class DownloadFailureListener implements JsonListener {
    public final long ticketId;
    public final long fileId;

    public DownloadFailureListener(long ticketId, long fileId) {
        this.ticketId = ticketId;
        this.fileId = fileId;
    }

    @Override
    public final void onJson(JSONObject jsonObject) {
        long ticketId = this.ticketId;
        long fileId = this.fileId;
        // The exception carries code 6 and a null second argument, so subscribers get the code
        // together with both ids.
        EventBus.getDefault().post(new FileDownloadErrorEvent(ticketId, fileId, new FileLoadingException(6, null)));
    }
}
