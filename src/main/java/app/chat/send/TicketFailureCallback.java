/*
 * Handles a failed ticket-send response by rolling local state back. The error code picks one of
 * two paths. A rejected ticket has its files, database rows and meta deleted, while any other
 * failure keeps the ticket with status -2 and tries to turn its text into a draft. Both paths then
 * cancel the attachment uploads, clear the placeholder message stored under the negated group id,
 * and post OnBackgroundTicketDelivered carrying the rejection flag. Repositories and stores are
 * fetched from Koin where they are used rather than held in fields.
 */
package app.chat.send;

import app.crypto.CryptoService;
import org.koin.java.KoinJavaComponent;
import app.core.model.JsonCallback;
import app.data.repository.DraftRepository;
import app.data.repository.MessageRepository;
import app.data.repository.MetaRepository;
import app.events.background.OnBackgroundTicketDelivered;
import app.filecache.store.FileStore;
import app.message.data.MessageStore;
import app.settings2.AppSettings;

import app.di.KoinHolder;
import org.greenrobot.eventbus.EventBus;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import org.talnefen.messenger.cipher.exceptions.CipherDecryptionException;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.MessageDraft;
import org.talnefen.messenger.database.database.Meta;
import org.talnefen.messenger.database.database.Ticket;
import org.json.JSONObject;

public final class TicketFailureCallback implements JsonCallback {
    /**
     * Controller that owns the pending-ticket list and the logging and attachment-cancel helpers
     * this callback calls.
     */
    public final MessageSendController service;
    public final Ticket ticket;
    /**
     * Local placeholder records are looked up by the negation of this id, so group 42 uses key
     * -42.
     */
    public final long groupId;
    /**
     * Text as sent; for a secret ticket it is ciphertext and must be decrypted with the ticket key
     * before it can become a draft.
     */
    public final String text;
    /**
     * Uploads to cancel once the outcome is known, whichever path runs.
     */
    public final long[] attachmentIds;

    @Override
    public void onError(JSONObject error) {
        Intrinsics.checkNotNullParameter(error, "error");
        this.service.logFailureResponse("ticket", error);
        // error code 6002: the ticket is dropped locally instead of being kept as failed
        boolean codeMatches = KoinHolder.getJsonParser(this.service).getErrorCode(error) == 6002;
        boolean ticketRejected = false;
        if (codeMatches) {
            ticketRejected = true;
        }
        // Rejected: files and rows stored under the server ticket's id are deleted, with
        // REJECT_DELETE_ROW answering false for every attachment, and its meta is removed.
        if (ticketRejected) {
            ((FileStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).deleteTicketFiles(this.ticket.getId());
            ((DatabaseService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).removeForTicketWithAttachmentValidation(this.ticket.getId(), AttachmentRejectFilter.REJECT_DELETE_ROW);
            ((MetaRepository) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MetaRepository.class), null, null)).removeMeta(this.ticket.getId());
        }
        // Dropped from the controller's pending list on both paths.
        this.service.pendingTickets.remove(this.ticket);
        AppSettings appSettings = (AppSettings) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null);
        long sign = -1;
        long currentGroupId = this.groupId;
        // Multiplying by -1 gives the placeholder key, e.g. group 42 becomes -42.
        long negatedGroupId = currentGroupId * sign;
        appSettings.setTicketForGroup(this.groupId, negatedGroupId, false);
        Meta meta = ((MetaRepository) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MetaRepository.class), null, null)).getMeta(this.ticket.getId());
        // A stored meta is marked -2 like the ticket; after removeMeta on the rejected path, this
        // lookup may find none.
        if (meta != null) {
            meta.setStatusId(-2);
            ((MetaRepository) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MetaRepository.class), null, null)).insertMetas(meta);
        }
        // Not rejected: the ticket is kept with status -2. Its text becomes a draft only if no
        // draft exists yet under -groupId, so an existing draft is not overwritten.
        if (!ticketRejected) {
            this.ticket.setStatus(-2);
            ((DatabaseService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).insertOrReplaceTickets(this.ticket);
            if (((DraftRepository) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DraftRepository.class), null, null)).getDraft(-this.groupId) == null) {
                String draftText = this.text;
                // Secret tickets carry encrypted text: the ticket key is first decrypted with the
                // user's private key, then used to decrypt the text.
                if (this.ticket.isSecret()) {
                    try {
                        CryptoService cryptoService = (CryptoService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(CryptoService.class), null, null);
                        String key = this.ticket.getKey();
                        Intrinsics.checkNotNullExpressionValue(key, "fakeTicket.key");
                        String secretKey = ((AppSettings) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).getPrivateKey();
                        // A missing private key or null text fails these checks with an exception
                        // that the catch below does not cover.
                        Intrinsics.checkNotNull(secretKey);
                        String ticketKey = cryptoService.decryptTextAsymmetric(key, secretKey);
                        CryptoService textCryptoService = (CryptoService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(CryptoService.class), null, null);
                        Intrinsics.checkNotNull(draftText);
                        Intrinsics.checkNotNull(ticketKey);
                        draftText = textCryptoService.decryptTextSymmetric(draftText, ticketKey);
                    } catch (CipherDecryptionException exception) {
                        this.service.logError(exception);
                        draftText = null;
                    }
                }
                // No usable text, from a failed decryption or a null text on a plain ticket: the
                // placeholder's files and rows under -groupId are removed and no draft is saved.
                if (draftText == null) {
                    ((FileStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).deleteTicketFiles(-this.groupId);
                    ((DatabaseService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).removeForTicketWithAttachmentValidation(-this.groupId, AttachmentRejectFilter.REJECT_DELETE_RECORD);
                } else {
                    // Draft is keyed by the server ticket id and keeps the ticket's last update,
                    // sync string and alarm date.
                    MessageDraft draft = new MessageDraft(this.ticket.getId(), draftText, this.ticket.getLastUpdate(), this.ticket.getSyncString(), this.ticket.getAlarmDate());
                    ((DraftRepository) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DraftRepository.class), null, null)).saveDraft(draft);
                }
            }
        } else {
            // Rejected: a draft is created from the sync string only to learn its ticket id, and
            // that draft is then deleted. Any error here is ignored, so the shared cleanup below
            // still runs.
            try {
                MessageDraft messageDraft = ((DraftRepository) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DraftRepository.class), null, null)).createDraft(this.ticket.getSyncString());
                if (messageDraft != null) {
                    ((DraftRepository) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DraftRepository.class), null, null)).deleteDraft(messageDraft.getTicketId());
                }
            }
            catch (Exception exception) {}
        }
        // Shared tail: cancel the uploads, reset the group's ticket setting, drop the placeholder
        // message and reset the store position and offset under -groupId.
        MessageSendController.cancelAttachments(this.service, this.attachmentIds);
        ((AppSettings) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).setTicketForGroup(this.groupId, sign * this.groupId, false);
        ((MessageRepository) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MessageRepository.class), null, null)).removeMessage(-this.groupId);
        ((MessageStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null)).setPosition(-this.groupId);
        ((MessageStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null)).setOffset(-this.groupId);
        // Subscribers receive the group id, no meta, and whether the ticket was rejected.
        EventBus.getDefault().post(new OnBackgroundTicketDelivered(this.groupId, null, ticketRejected));
    }

    public TicketFailureCallback(MessageSendController messageSendController, Ticket ticket, long groupId, String text, long[] attachmentIds) {
        this.service = messageSendController;
        this.ticket = ticket;
        this.groupId = groupId;
        this.text = text;
        this.attachmentIds = attachmentIds;
    }
}
