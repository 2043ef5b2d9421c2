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

    /** The system document picker's result (request 23), or files shared to the app: they are attached. */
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

    /** The picker's result (request 26-28): files chosen (and re-chosen or removed). */
    void onMediaPicked(Intent intent);

    void setUploadObserver(UploadingAttachmentObserver observer);

    ResourceProvider getTranslator();

    /** Reloads the draft's text and attachments. */
    void refresh();

    /** True while attachments are still uploading. */
    default boolean isSending() {
        return !isUploadingFinished();
    }
}
