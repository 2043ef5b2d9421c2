package app.session.send;

import app.chain.api.ChainRequest;
import app.media.upload.queue.model.item.UploadHandle;

import org.talnefen.messenger.database.database.Contact;
import org.talnefen.messenger.database.database.Message;
import org.talnefen.messenger.database.database.Meta;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Ticket operations that report results through callbacks. Failures are reported as an Integer
 * code passed to onError.
 */
public interface TicketActions {

    boolean addContactToTicket(Contact contact, long ticketId);

    /**
     * On success, sendMessage hands back a Message together with a Long.
     */
    void sendMessage(long messageId, long ticketId, Function2<? super Message, ? super Long, Unit> onSuccess, Function1<? super Integer, Unit> onError);

    void syncTicket(long sessionId, Function0<Unit> onSuccess, Function1<? super Integer, Unit> onError);

    void stopSync(long sessionId, Function0<Unit> onSuccess, Function1<? super Integer, Unit> onError);

    void archiveTicket(long sessionId, Function0<Unit> onSuccess, Function1<? super Integer, Unit> onError);

    void closeTicket(long sessionId, Function0<Unit> onSuccess, Function1<? super Integer, Unit> onError);

    void pauseTicket(long sessionId, Function0<Unit> onSuccess, Function1<? super Integer, Unit> onError);

    void resumeTicket(long sessionId, Function0<Unit> onSuccess, Function1<? super Integer, Unit> onError);

    /** Resumes a deferred ticket (status 0). */
    void restartTicket(long sessionId, Function0<Unit> onSuccess, Function1<? super Integer, Unit> onError);

    void resendTicket(long sessionId, Function0<Unit> onSuccess, Function1<? super Integer, Unit> onError);

    /** Deletes the author's ticket on the server and here. */
    void retryUpload(long sessionId, Function0<Unit> onSuccess, Function1<? super Integer, Unit> onError);

    void updateProgress(long sessionId, int progress, Function0<Unit> onSuccess, Function1<? super Integer, Unit> onError);

    /**
     * The ChainRequest is passed as a provider function rather than as a built value.
     */
    void uploadAttachment(long sessionId, long attachmentId, Function0<ChainRequest> requestProvider, Function0<Unit> onSuccess, Function1<? super Integer, Unit> onError);

    /**
     * Same as uploadAttachment, but it also carries a token string.
     */
    void createAttachment(long sessionId, long attachmentId, String token, Function0<ChainRequest> requestProvider, Function0<Unit> onSuccess, Function1<? super Integer, Unit> onError);

    /**
     * Returns an UploadHandle for the upload. The callback receives a Long.
     */
    UploadHandle prepareUpload(long uploadId, Function1<? super Long, Unit> callback);

    void refreshTicket(long sessionId, Function0<Unit> onSuccess, Function1<? super Integer, Unit> onError);

    boolean isTicketActive(long sessionId);

    /**
     * Alarm checks take the ticket's Meta rather than a session id.
     */
    boolean isAlarmSet(Meta meta);

    boolean hasPendingAlarm(Meta meta);

    /** Whether a member other than the author may mark the ticket failed. */
    boolean canFail(Meta meta);

    /** Whether the ticket belongs to a group (not the personal group 0). */
    boolean isGroup(Meta meta);

    /** Defers the ticket to the next step, one day first. */
    void resend(long ticketId, Function0<Unit> onSuccess, Function1<? super Integer, Unit> onError);

    /** Closes the ticket (status -1) and drops it here. */
    void syncByIdWithMembers(long ticketId, Function0<Unit> onSuccess, Function1<? super Integer, Unit> onError);

    /** Defers the ticket until the next message (status 6). */
    void postpone(long ticketId, Function0<Unit> onSuccess, Function1<? super Integer, Unit> onError);
}
