/*
 * Receives the outcome of handleResult: the picked file's Uri together with its attachment, or an
 * error string.
 */
package app.attachment.storage;

import android.net.Uri;

import org.talnefen.messenger.database.database.Attachment;

public interface FileResultListener {

    void onFileReady(Attachment meta, Uri fileUri);
    void onError(String message);
}
