package app.chat.composer;

import android.content.Intent;

import app.chat.listener.UploadingAttachmentObserver;
import app.ui.contract.ResourceProvider;
import app.ui.contract.ScreenLifecycle;

import java.util.List;

import org.talnefen.messenger.database.database.UploadingAttachment;

/**
 * Attachment and upload operations driven by the composer. Each of onCancelled, onUploadCancelled,
 * onUploadFailed and cancelUpload is triggered by a different click listener.
 */
public interface AttachmentActions extends ScreenLifecycle {
    boolean canClearAttachments();

    void cancelUpload();

    void clearAttachments();

    long getDraftId();

    int getFilesPosition(int position);

    List<UploadingAttachment> getUploadingAttachments();

    boolean hasFiles();

    boolean isFinished();

    boolean isUploadingFinished();

    void onCancelled();

    void onNewIntent(Intent intent);

    void onUploadCancelled();

    void onUploadComplete();

    void onUploadFailed();

    void openGallery();

    void openGif();

    void retryUpload();

    void setCaption(String caption);

    void setMarkdown(String markdown);

    void share(Intent intent);

    void startUpload();

    // What the composer does (AttachmentComposer), as the composer fragment and the screens that
    // hold it call it.

    /** How many more attachments of the picker's kind (26 images, 27 videos, 28 documents) fit. */
    int countAvailableSlots(int type);

    /** Tells the screen when a secret ticket cannot take attachments without a private key. */
    void checkSecretAccess();

    /** Opens an uploaded attachment. */
    void onAttachmentClick(int position);

    void updateLastSeen();

    boolean isAlarmPickerOpen();

    boolean canSend();

    /** Re-runs the picker that waited for the storage permission. */
    void onPermissionsGranted();

    void removeAttachmentAt(int position);

    /** Opens the deadline picker for the draft. */
    void pickAlarm();

    void openDocuments();

    void openAudioRecorder();

    /** The editor's text changed: the draft is saved and the send button updated. */
    void onMessageChanged(String message);

    void showError(String errorMessage);

    void cancelAlarmPicker();

    boolean hasDraftText();

    void deleteAttachment(int position);

    /** Shows the draft's deadline again. */
    void restoreAlarmDate();

    List<UploadingAttachment> getAttachments();

    boolean isSecret();

    long getOwnerId();

    /** The picker's result: files removed from the selection. */
    void onDeletedFilesResult(Intent intent);

    void sendDraftIfChanged();

    /** The picker's result: files chosen (and re-chosen or removed). */
    void onMessage(Intent intent);

    void setUploadObserver(UploadingAttachmentObserver observer);

    ResourceProvider getTranslator();

    // The screens' names for the same actions.

    /** The picker's result (request 26-28): the chosen media. */
    default void onMediaPicked(Intent data) {
        onMessage(data);
    }

    /** ContactsView's name for a picker's result. */
    default void handleResult(Intent data) {
        onMessage(data);
    }

    /** Reloads the draft's text and attachments. */
    void refresh();

    /** The system document picker's result (request 23): its files are attached. */
    default void onDocumentPicked(Intent data) {
        share(data);
    }

    /** ContactsView's name for files shared to the app. */
    default void handleShare(Intent intent) {
        share(intent);
    }

    /** True while attachments are still uploading. */
    default boolean isSending() {
        return !isUploadingFinished();
    }

    /** Drops the attachments that wait to be sent (back pressed while they upload). */
    default void reset() {
        clearAttachments();
    }
}
