/*
 * Callback for a changed attachment, with a long local id that implementers store and return.
 */
package app.chat.listener;

import org.talnefen.messenger.database.database.Attachment;

public interface AttachmentStateObserver {
    void onAttachmentChanged(Attachment attachment);

    void setLocalId(long id);

    long getLocalId();
}
