/*
 * Backs a conversation's message composer. It reads and saves the draft and its text, manages
 * attachment and upload records, reports permission state and whether the conversation key is
 * available, and logs errors. Each operation resolves its collaborator from Koin when it is
 * called; only the conversation id, userId, ownerId and the cached Meta are held as fields. Meta
 * is loaded at construction and may be null. A null Meta lets sending and uploads go ahead, but
 * removeAttachment treats it as secret. getMeta reloads Meta lazily, and refresh forces a reload.
 */
package app.chat.composer;

import android.net.Uri;
import org.koin.java.KoinJavaComponent;

import app.crypto.CryptoService;
import app.attachments.picker.AttachmentPicker;
import app.chain.api.ChainStore;
import app.chat.send.TicketSyncOperations;
import app.core.types.AttachmentType;
import app.data.repository.DraftRepository;
import app.data.repository.MetaRepository;
import app.gallery.GalleryFileData;
import app.di.KoinHolder;
import app.filecache.store.FileStore;
import app.message.data.MessageStore;
import app.net.config.AppEndpoints;
import app.permission.PermissionRequester;
import app.permission.PermissionState;
import app.security.AppResourceAccess;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import org.talnefen.messenger.database.database.Attachment;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.MessageDraft;
import org.talnefen.messenger.database.database.Meta;
import org.koin.core.KoinComponent;

public final class MessageDraftPresenter extends AppResourceAccess implements MessageDraftStore, KoinComponent {
    /**
     * Identifies the conversation in the draft, meta, gallery, key and upload calls below.
     */
    public final long conversationId;
    public final long ownerId;
    public Meta meta;
    public final int userId;

    public MessageDraftPresenter(long conversationId) {
        this.conversationId = conversationId;
        // Read once here from the app settings' getLanguageId and never refreshed, so later
        // settings changes are not seen by getUserId.
        this.userId = KoinHolder.getAppSettings(this).getLanguageId();
        // ownerId is fixed at construction from AppEndpoints.getRequestTimeout.
        this.ownerId = ((AppEndpoints) getKoin().get(Reflection.getOrCreateKotlinClass(AppEndpoints.class), null, null)).getRequestTimeout();
        // The code below allows meta to be null and checks for that before using it.
        this.meta = ((MetaRepository) getKoin().get(Reflection.getOrCreateKotlinClass(MetaRepository.class), null, null)).getMeta(conversationId);
    }

    @Override // app.chat.composer.MessageDraftStore
    public AttachmentPicker createGallery(Function1<? super Long, Unit> onClose) {
        Intrinsics.checkNotNullParameter(onClose, "onClose");
        return new AttachmentPicker(this.conversationId, onClose);
    }

    @Override // app.chat.composer.MessageDraftStore
    public void removeAttachment(long attachmentId) {
        // Nothing happens for an unknown id. The database row is removed by the attachment's local
        // id, not by attachmentId, and only then is the file store told about the attachment, with
        // a null meta counted as secret.
        Attachment findAttachmentById = ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findAttachmentById(attachmentId);
        if (findAttachmentById != null) {
            DatabaseService databaseService = (DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null);
            Number localId = findAttachmentById.getLocalId();
            // Throws if the found attachment has no local id, before anything is removed.
            Intrinsics.checkNotNullExpressionValue(localId, "attach.localId");
            databaseService.removeAttachmentByLocalId(localId.longValue());
            ((FileStore) getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).markAttachment(this.meta == null ? true : this.meta.getIsSecret(), findAttachmentById);
        }
    }

    @Override // app.chat.composer.MessageDraftStore
    public int getUserId() {
        return this.userId;
    }

    @Override // app.chat.composer.MessageDraftStore
    public void updateLastSeen() {
        KoinHolder.getAppSettings(this).setLastReadTime(System.currentTimeMillis());
    }

    @Override // app.chat.composer.MessageDraftStore
    public void removeAttachmentById(long attachmentId) {
        ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).removeAttachmentByAttachmentId(attachmentId);
    }

    @Override // app.chat.composer.MessageDraftStore
    public boolean hasSendAvailable() {
        // Sending is allowed unless meta says the conversation is archived or deleted; without
        // meta it is allowed.
        return this.meta == null || !(this.meta.isArchived() || this.meta.isDeleted());
    }

    @Override // app.chat.composer.MessageDraftStore
    public String saveUploadingFile(Uri uri) {
        Intrinsics.checkNotNullParameter(uri, "file");
        return ((FileStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).saveFile(uri);
    }

    @Override // app.chat.composer.MessageDraftStore
    public void sendUploadFiles(List<GalleryFileData> list) {
        Intrinsics.checkNotNullParameter(list, "filesToUpload");
        // For a secret conversation whose key is not available, the files are dropped silently,
        // with no upload and no error. With a null meta the upload goes ahead.
        if (this.meta != null && this.meta.getIsSecret() && !hasAccessAttach()) {
            return;
        }
        ((TicketSyncOperations) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TicketSyncOperations.class), null, null)).addMembers(this.conversationId, list);
    }

    @Override // app.chat.composer.MessageDraftStore
    public void addLastMessageId(long messageId) {
        // The id goes to the database service as an uploading attachment to remove; nothing else
        // is recorded here.
        KoinHolder.getDatabaseService(this).removeUploadingAttachment(messageId);
    }

    @Override // app.chat.composer.MessageDraftStore
    public String getEditorText() {
        return KoinHolder.getAppSettings(this).getDraftText(this.conversationId);
    }

    @Override // app.chat.composer.MessageDraftStore
    public void saveToWork(long id) {
        ((ChainStore) getKoin().get(Reflection.getOrCreateKotlinClass(ChainStore.class), null, null)).setOwner(id, this.conversationId);
    }

    @Override // app.chat.composer.MessageDraftStore
    public long getOwnerId() {
        return this.ownerId;
    }

    @Override // app.chat.composer.MessageDraftStore
    public void saveMessageDraft(MessageDraft messageDraft) {
        Intrinsics.checkNotNullParameter(messageDraft, "draft");
        ((DraftRepository) getKoin().get(Reflection.getOrCreateKotlinClass(DraftRepository.class), null, null)).saveDraft(messageDraft);
    }

    @Override // app.chat.composer.MessageDraftStore
    public MessageDraft getDraft() {
        return ((DraftRepository) getKoin().get(Reflection.getOrCreateKotlinClass(DraftRepository.class), null, null)).getDraft(this.conversationId);
    }

    public Meta getMeta() {
        // Lazy reload: a null meta is fetched again on each call until the repository returns one,
        // so a conversation with no meta costs a lookup every time.
        if (this.meta == null) {
            this.meta = ((MetaRepository) getKoin().get(Reflection.getOrCreateKotlinClass(MetaRepository.class), null, null)).getMeta(this.conversationId);
        }
        return this.meta;
    }

    @Override // app.chat.composer.MessageDraftStore
    public PermissionState getPermission(String permName) {
        Intrinsics.checkNotNullParameter(permName, "permName");
        return ((PermissionRequester) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(PermissionRequester.class), null, null)).checkPermissionState(permName);
    }

    @Override // app.chat.composer.MessageDraftStore
    public boolean hasAccessAttach() {
        // True only when the crypto service holds a key for this conversation; sendUploadFiles
        // uses this to block secret uploads.
        return ((CryptoService) getKoin().get(Reflection.getOrCreateKotlinClass(CryptoService.class), null, null)).isKeyAvailable(this.conversationId);
    }

    @Override // app.chat.composer.MessageDraftStore
    public AttachmentType getUploadAttachment(String path) {
        return ((FileStore) getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).findAttachment(path);
    }

    @Override // app.chat.composer.MessageDraftStore
    public void removeDraft() {
        ((DraftRepository) getKoin().get(Reflection.getOrCreateKotlinClass(DraftRepository.class), null, null)).deleteDraft(this.conversationId);
    }

    @Override // app.chat.composer.MessageDraftStore
    public void removeUploadingAttachment(long id) {
        // The uploading record is removed first, then the message with the same id is unpinned;
        // both calls use the id as given.
        KoinHolder.getUploadingAttachmentRepository(this).removeUploadingAttachment(id);
        ((MessageStore) getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null)).unpinMessage(id);
    }

    @Override // app.chat.composer.MessageDraftStore
    public void logError(String errorMessage) {
        Intrinsics.checkNotNullParameter(errorMessage, "errorMessage");
        // The message is wrapped in a new RuntimeException so the tracker gets a throwable, filed
        // under the "msgFragment" tag.
        KoinHolder.getTracker(this).recordException("msgFragment", new RuntimeException(errorMessage));
    }

    @Override
    public void refresh() {
        // Clearing first makes getMeta fetch again; if the repository now has no meta, meta stays
        // null.
        this.meta = null;
        getMeta();
    }
}
