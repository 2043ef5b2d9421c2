/*
 * Presenter operations for the audio tab beyond the lifecycle calls: stopping playback, binding an
 * observer, opening and downloading an attachment.
 */
package app.attachments.audio;

import app.chat.listener.AttachmentStateObserver;
import app.ui.contract.ScreenLifecycle;

import org.talnefen.messenger.database.database.Attachment;

public interface AudioPresenterContract extends ScreenLifecycle {
    void refreshList();

    void observeAttachment(AttachmentStateObserver unreadAttachmentListener);

    void openAttachment(long attachmentId);

    void downloadAttachment(Attachment attachment);
}
