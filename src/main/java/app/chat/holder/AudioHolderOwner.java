/*
 * Chat context that supplies an audio attachment's duration from its URI and starts its download.
 */
package app.chat.holder;

import android.net.Uri;

import org.talnefen.messenger.database.database.Attachment;

public interface AudioHolderOwner extends ChatContext {

    long getAudioDuration(Attachment attachment, Uri uri);

    void onRequestDownload(Attachment attachment);
}
