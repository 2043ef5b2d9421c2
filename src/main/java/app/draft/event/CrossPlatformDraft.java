/*
 * Immutable value describing one draft that is shared across platforms: its group, ticket,
 * recipients, text, attachments and dates. A ticket id of 0 marks a draft for a ticket not yet
 * created, and getDraftId, isEmptyDraft and isActive all branch on that. equals and hashCode cover
 * every field and compare the recipient array by content. Two instances built from the same data
 * are therefore equal and can serve as map keys or deduplicated events.
 */
package app.draft.event;

import java.util.Arrays;
import java.util.List;

import org.talnefen.messenger.database.database.Attachment;

import kotlin.jvm.internal.Intrinsics;

public final class CrossPlatformDraft {
    public final boolean isSecret;
    public final long groupId;
    public final long ticketId;
    public final long[] userIds;
    public final String plainText;
    public final String syncString;
    public final String key;
    public final List<Attachment> attachments;
    public final long updateDate;
    public final long alarmDate;

    public CrossPlatformDraft(boolean isSecret,
                              long groupId,
                              long ticketId,
                              long[] userIds,
                              String plainText,
                              String syncString,
                              String key,
                              List<? extends Attachment> attachmentList,
                              long updateDate,
                              long alarmDate) {
        // Each of these checks throws at construction if its argument is null, so later methods
        // read these fields without null checks.
        Intrinsics.checkNotNullParameter(userIds, "userIds");
        Intrinsics.checkNotNullParameter(plainText, "plainText");
        Intrinsics.checkNotNullParameter(syncString, "syncString");
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(attachmentList, "attachments");
        this.isSecret = isSecret;
        this.groupId = groupId;
        this.ticketId = ticketId;
        this.userIds = userIds;
        this.plainText = plainText;
        this.syncString = syncString;
        this.key = key;
        // The caller's list object is kept, not copied.
        this.attachments = (List<Attachment>) attachmentList;
        this.updateDate = updateDate;
        this.alarmDate = alarmDate;
    }

    public final long getTicketId() {
        return ticketId;
    }

    // Drafts of tickets not yet created are keyed by the negated group id.
    public final long getDraftId() {
        // Example: ticketId 0 and groupId 42 give -42; ticketId 17 gives 17 whatever the group.
        return isNewTicketDraft() ? -1 * groupId : ticketId;
    }

    public final boolean isEmptyDraft() {
        // A draft counts as empty when it has no text, no attachments and no alarm set, meaning
        // alarmDate is 0 or negative.
        boolean result = plainText.length() == 0 && attachments.isEmpty() && alarmDate <= 0;
        if (isNewTicketDraft()) {
            // A new-ticket draft must also have no recipients: ticketId 0, empty text and
            // attachments and alarmDate 0 with userIds [5] is not empty.
            return result && userIds.length == 0;
        } else {
            return result;
        }
    }

    public final boolean isNewTicketDraft() {
        return ticketId == 0;
    }

    /** A new ticket's draft: the only kind the new-ticket screen takes from the server (as its delete event's isNewTicket). */
    public final boolean isActive() {
        return isNewTicketDraft();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof CrossPlatformDraft)) return false;
        CrossPlatformDraft o = (CrossPlatformDraft) other;

        if (isSecret != o.isSecret) return false;
        if (groupId != o.groupId) return false;
        if (ticketId != o.ticketId) return false;
        // Arrays.equals compares elements; plain equals on arrays would only match the same array
        // object.
        if (!Arrays.equals(userIds, o.userIds)) return false;
        if (!Intrinsics.areEqual(plainText, o.plainText)) return false;
        if (!Intrinsics.areEqual(syncString, o.syncString)) return false;
        if (!Intrinsics.areEqual(key, o.key)) return false;
        if (!Intrinsics.areEqual(attachments, o.attachments)) return false;
        if (updateDate != o.updateDate) return false;
        return alarmDate == o.alarmDate;
    }

    @Override
    public int hashCode() {
        int result = isSecret ? 1 : 0;
        result = 31 * result + Long.hashCode(groupId);
        result = 31 * result + Long.hashCode(ticketId);
        // Arrays.hashCode matches the content comparison in equals, so equal drafts get equal
        // hashes.
        result = 31 * result + Arrays.hashCode(userIds);
        result = 31 * result + plainText.hashCode();
        result = 31 * result + syncString.hashCode();
        result = 31 * result + key.hashCode();
        result = 31 * result + attachments.hashCode();
        result = 31 * result + Long.hashCode(updateDate);
        result = 31 * result + Long.hashCode(alarmDate);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("CrossPlatformDraft(isSecret=");
        sb.append(isSecret);
        sb.append(", groupId=");
        sb.append(groupId);
        sb.append(", ticketId=");
        sb.append(ticketId);
        sb.append(", userIds=");
        // Arrays.toString prints the ids, e.g. [3, 8], rather than the array's identity.
        sb.append(Arrays.toString(userIds));
        sb.append(", plainText=");
        sb.append(plainText);
        sb.append(", syncString=");
        sb.append(syncString);
        sb.append(", key=");
        sb.append(key);
        sb.append(", attachments=");
        sb.append(attachments);
        sb.append(", updateDate=");
        sb.append(updateDate);
        sb.append(", alarmDate=");
        sb.append(alarmDate);
        sb.append(")");
        return sb.toString();
    }
}
