/*
 * Zero-argument function that builds a log line for one uploading attachment, a boolean result and
 * a timestamp. The three values are captured at construction, and the string is assembled only
 * when invoke runs.
 */
package app.attachment.upload;

import org.talnefen.messenger.database.database.UploadingAttachment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class UploadingAttachmentLog extends Lambda implements Function0 {

    public final UploadingAttachment attachment;
    public final boolean result;
    public final long timestamp;

    @Override public Object invoke() {
        return new StringBuilder("check uploading files and UAs : item ")
                .append(attachment)
                .append(" -> ")
                .append(result)
                .append("      with    ")
                .append(timestamp)
                .toString();
    }

    public UploadingAttachmentLog(UploadingAttachment attachment, boolean result, long timestamp) {
        // Arity 0 tells the Kotlin Lambda base class that the function takes no arguments.
        super(0);
        this.attachment = attachment;
        this.result = result;
        this.timestamp = timestamp;
    }
}
