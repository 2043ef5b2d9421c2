/*
 * Callbacks for an attachment transfer keyed by Uri: progress counts, the finished Attachment, or
 * the error.
 */
package app.chain.api;

import android.net.Uri;

import org.talnefen.messenger.database.database.Attachment;

public interface AttachmentListener {
    void onProgress(Uri uri, int progress, long current, long total);
    void onComplete(Uri uri, Attachment attachment);
    void onError(Uri uri, Throwable error);
}
