package app.chat.composer;

import android.net.Uri;

import app.attachments.picker.AttachmentPicker;
import app.core.types.MessageStatus;
import app.data.upload.UploadData;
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

    long getPresenterId();

    MessageStatus getUploadAttachment(String path);

    int getUserId();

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

    void sendUploadFiles(List<UploadData> list);

    void updateLastSeen();
}
