package app.chat.composer;

import android.net.Uri;

import app.attachments.picker.AttachmentPicker;
import app.core.types.AttachmentType;
import app.gallery.GalleryFileData;
import app.permission.PermissionState;
import app.ui.contract.ResourceProvider;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.talnefen.messenger.database.database.MessageDraft;

/**
 * Data-side contract for the composer: draft persistence, attachment bookkeeping, permissions and
 * send checks. MessageDraftPresenter scopes it to one conversation.
 */
public interface MessageDraftStore extends ResourceProvider {
    void addLastMessageId(long messageId);

    AttachmentPicker createGallery(Function1<? super Long, Unit> onClose);

    MessageDraft getDraft();

    String getEditorText();

    PermissionState getPermission(String permName);

    long getOwnerId();

    /** The kind of file (image, video, document...) of a MIME type. */
    AttachmentType getUploadAttachment(String path);

    int getUserId();

    /** Secret tickets take attachments only with the ticket's key. */
    boolean hasAccessAttach();

    boolean hasSendAvailable();

    void logError(String errorMessage);

    /**
     * Both removal methods take an attachment id. The presenter resolves this one through the
     * attachment's local id and the next one directly.
     */
    void removeAttachment(long attachmentId);

    void removeAttachmentById(long attachmentId);

    void removeDraft();

    void removeUploadingAttachment(long id);

    void saveMessageDraft(MessageDraft messageDraft);

    void saveToWork(long id);

    String saveUploadingFile(Uri uri);

    void sendUploadFiles(List<GalleryFileData> list);

    void updateLastSeen();

    /** Reads the ticket's state again (after a draft came from another device). */
    void refresh();

    /** The MIME type of a picked file that came without one. */
    default String resolveFilePath(Uri uri) {
        return org.koin.java.KoinJavaComponent.get(app.filecache.store.FileStore.class).getMimeType(uri);
    }

    /** Marks a removed attachment's running upload as this draft's, so its result is dropped. */
    default void cancelUpload(long attachmentId) {
        saveToWork(attachmentId);
    }

    default void scheduleRetry(long attachmentId) {
        addLastMessageId(attachmentId);
    }

    /** Opens the deadline picker; onPicked gets the chosen time. */
    default app.alarm.AlarmSubscription pickAlarm(Function1<? super Long, Unit> onPicked) {
        return createGallery(onPicked);
    }

    default void uploadFiles(List<GalleryFileData> files) {
        sendUploadFiles(files);
    }
}
