/*
 * Holds an unsent draft for a ticket: its text, timestamp, sync marker and deadline (alarmDate).
 * Attachments are loaded on demand from UploadingAttachmentRepository through Koin, by ticketId.
 * buildMessage turns the draft into a one-line preview, isValid decides whether it has anything to
 * keep, and getGroupId finds its group either from the ticket id itself or from the stored Ticket.
 * Because getAttachments queries the repository on every call, buildMessage, isValid and toString
 * all see the current attachments rather than a stored copy.
 */
package org.talnefen.messenger.database.database;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.repository.UploadingAttachmentRepository;

import java.util.List;

import kotlin.jvm.functions.Function0;

public class MessageDraft {
    public static final String FAKE_SYNC_STRING = "fake";
    public long ticketId;
    public String message;
    public long timestamp;
    public String syncString;
    /**
     * Overwritten by each getAttachments call; other methods use the list that call returns.
     */
    private List<UploadingAttachment> attachments;
    public long alarmDate;

    public MessageDraft() {
    }

    public MessageDraft(long ticketId, String message, long timestamp, String syncString, long alarmDate) {
        this.ticketId = ticketId;
        this.message = message;
        this.timestamp = timestamp;
        this.syncString = syncString;
        this.alarmDate = alarmDate;
    }

    /**
     * The preview starts with userName, then the text. A single voice attachment replaces
     * everything after the name with voice. Other attachments append attaches and their count, so
     * "Ann", "hi", two files and " files " give "Ann hi files 2". With no attachments but a
     * deadline, the trimmed deadline is appended with a trailing space. The joining space is added
     * only when the text is non-empty.
     */
    public String buildMessage(String userName, String attaches, String deadline, String voice) {
        String preview = userName + " ";
        if (getMessage() != null) {
            preview += getMessage();
        }

        List<UploadingAttachment> attachments = getAttachments();
        if (attachments.size() > 0) {
            if (isVoiceMessage(attachments)) {
                preview = userName + " " + voice;
            } else {

                preview += ((getMessage() != null && getMessage().length() != 0 ? " " : "") + attaches.trim() + " " + getAttachments().size());
            }
        } else if (this.alarmDate > 0) {
            preview += ((getMessage() != null && getMessage().length() != 0 ? " " : "") + deadline.trim() + " ");
        }
        return preview;
    }

    /**
     * True only for exactly one attachment whose MIME is voicemessage/mp3; any exception from the
     * list or the attachment gives false.
     */
    protected boolean isVoiceMessage(List<UploadingAttachment> attachments) {
        try {
            return attachments != null
                    && attachments.size() == 1
                    && "voicemessage/mp3".equals(attachments.get(0).getMime());
        } catch (Throwable e) {
            return false;
        }
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public List<UploadingAttachment> getAttachments() {
        // Resolves the repository from Koin on each call, so Koin must be started before any
        // method that reads attachments.
        attachments = org.koin.java.KoinJavaComponent.get(UploadingAttachmentRepository.class).findUploadingAttachmentsByTicketId(ticketId);
        return attachments;
    }

    public long getTicketId() {
        return ticketId;
    }

    public void setTicketId(long ticketId) {
        this.ticketId = ticketId;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == null)
            return false;

        if (!(obj instanceof MessageDraft))
            return false;

        final MessageDraft draft = (MessageDraft) obj;
        // alarmDate, syncString and attachments are not compared, so drafts that differ only in
        // those are equal.
        return  ticketId == draft.ticketId
                && timestamp == draft.timestamp
                && (message == null ? draft.message == null : message.equals(draft.message));
    }

    public boolean isFake() {
        // A null syncString gives false.
        return FAKE_SYNC_STRING.equals(syncString);
    }

    public String getSyncString() {
        return syncString;
    }

    public void setSyncString(String syncString) {
        this.syncString = syncString;
    }

    @NonNull
    @Override
    public String toString() {
        return new StringBuilder("[MessageDraft ticketId=").append(ticketId)
                .append(", message=").append(message)
                .append(", timestamp=").append(timestamp)
                .append(", attachesCount=").append(getAttachments().size())
                .append(", syncString=").append(syncString)
                .append(", alarmDate=").append(alarmDate)
                .append("]").toString();
    }

    public boolean isValid (Function0<Boolean> onValid) {
        // Content means non-empty text, a deadline or at least one attachment. Without content,
        // only a new ticket can still pass, and then the callback decides. For example, ticketId
        // -5 with nothing returns onValid.invoke(), while ticketId 7 returns false, and so does a
        // null callback.
        boolean isContentExists = ((message != null && message.length() != 0) || alarmDate > 0 || (getAttachments() != null && getAttachments().size() != 0) );
        if (isContentExists) {
            return true;
        } else if (isNewTicket() && onValid != null) {
            return onValid.invoke();
        }
        return false;
    }

    public boolean isNewTicket() {
        // Zero and negative ids mark a ticket that is not saved yet; isValid and getGroupId branch
        // on this.
        return ticketId <= 0;
    }

    public boolean hasDeadline() {
        return alarmDate > 0;
    }

    public @Nullable Long getGroupId() {
        // For a new ticket the group id is the negated ticketId, so -12 gives 12 and 0 gives 0;
        // otherwise it is the stored Ticket's group, or null when no ticket has that id.
        if (isNewTicket())
            return -ticketId;
        else {
            Ticket ticket =  org.koin.java.KoinJavaComponent.get(DatabaseService.class).findTicketById(ticketId);
            return ticket == null ? null : ticket.getGroupId();        }
    }

    public long getAlarmDate() {
        return alarmDate;
    }

    public void setAlarmDate(long alarmDate) {
        this.alarmDate = alarmDate;
    }
}
