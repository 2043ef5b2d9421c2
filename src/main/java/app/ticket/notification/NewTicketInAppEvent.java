/*
 * Holds one incoming ticket message for an in-app notification: contact, group id and name,
 * message text, two ticket ids and attachments. equals, hashCode and toString all cover these
 * seven fields, so events with the same values compare equal and hash alike.
 */
package app.ticket.notification;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.talnefen.messenger.database.database.Attachment;
import org.talnefen.messenger.database.database.Contact;

public final class NewTicketInAppEvent {
    public final List<Attachment> attachments;
    public final Contact contact;
    public final long groupId;
    public final String groupName;
    public final String message;
    public final long realTicketId;
    public final long ticketId;

    public NewTicketInAppEvent(Contact contact, long groupId, String groupName, String message, long ticketId, long realTicketId, List<? extends Attachment> list) {
        this.contact = contact;
        this.groupId = groupId;
        this.groupName = groupName;
        this.message = message;
        this.ticketId = ticketId;
        this.realTicketId = realTicketId;
        // The list reference is stored as given and not copied, so later changes to the caller's
        // list show here and change hashCode and equals.
        this.attachments = (List<Attachment>) list;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NewTicketInAppEvent)) {
            return false;
        }
        NewTicketInAppEvent newTicketInAppEvent = (NewTicketInAppEvent) obj;
        // ticketId and realTicketId are compared separately, so two events that differ only in
        // realTicketId are unequal.
        if (!Intrinsics.areEqual(this.contact, newTicketInAppEvent.contact) || this.groupId != newTicketInAppEvent.groupId || !Intrinsics.areEqual(this.groupName, newTicketInAppEvent.groupName) || !Intrinsics.areEqual(this.message, newTicketInAppEvent.message) || this.ticketId != newTicketInAppEvent.ticketId || this.realTicketId != newTicketInAppEvent.realTicketId || !Intrinsics.areEqual(this.attachments, newTicketInAppEvent.attachments)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        Contact contact = this.contact;
        int i = 0;
        // Fields are folded with multiplier 31 in the order contact, groupId, groupName, message,
        // ticketId, realTicketId, attachments, and a null field adds 0. For example, with all
        // fields null or zero the result is 0.
        int hashCode = (((contact == null ? 0 : contact.hashCode()) * 31) + Long.hashCode(this.groupId)) * 31;
        String str = this.groupName;
        int hashCode2 = (hashCode + (str == null ? 0 : str.hashCode())) * 31;
        String str2 = this.message;
        if (str2 != null) {
            i = str2.hashCode();
        }
        int hashCode3 = Long.hashCode(this.realTicketId);
        int hashCode4 = Long.hashCode(this.ticketId);
        List<Attachment> list = this.attachments;
        return ((hashCode3 + ((hashCode4 + ((hashCode2 + i) * 31)) * 31)) * 31) + (list != null ? list.hashCode() : 0);
    }

    /**
     * Produces text such as NewTicketInAppEvent(contact=null, groupId=5, groupName=null, ...),
     * with attachments printed through the list's own toString.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder("NewTicketInAppEvent(contact=");
        sb.append(this.contact);
        sb.append(", groupId=");
        sb.append(this.groupId);
        sb.append(", groupName=");
        sb.append((Object) this.groupName);
        sb.append(", message=");
        sb.append((Object) this.message);
        sb.append(", ticketId=");
        sb.append(this.ticketId);
        sb.append(", realTicketId=");
        sb.append(this.realTicketId);
        sb.append(", attachments=");
        sb.append(this.attachments);
        sb.append(')');
        return sb.toString();
    }
}
