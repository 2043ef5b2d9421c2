/*
 * Value object with final fields holding an updated meta record, a message, its attachment list, a
 * separate long id and a duplicate flag. None of the references is null-checked, so equals and
 * hashCode guard each one. Two events match only when all five fields match. The attachment lists
 * are compared by List equality, meaning the same elements in the same order.
 */
package app.events.background;

import java.util.List;

import org.talnefen.messenger.database.database.Attachment;
import org.talnefen.messenger.database.database.Message;
import org.talnefen.messenger.database.database.Meta;

import kotlin.jvm.internal.Intrinsics;

public final class OnBackgroundMessageDelivered {
    public final Meta updatedMeta;
    public final Message message;
    public final List<Attachment> attachments;
    public final long fakeMessageId;
    public final boolean isDuplicate;

    public OnBackgroundMessageDelivered(Meta meta, Message message, List<? extends Attachment> attachments, long fakeMessageId, boolean isDuplicate) {
        this.updatedMeta = meta;
        this.message = message;
        // The cast only narrows the wildcard type. The caller's list object itself is stored, not
        // a copy, so later changes to that list show in this event's equality and hash.
        this.attachments = (List<Attachment>) attachments;
        this.fakeMessageId = fakeMessageId;
        this.isDuplicate = isDuplicate;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OnBackgroundMessageDelivered)) {
            return false;
        }
        OnBackgroundMessageDelivered onBackgroundMessageDelivered = (OnBackgroundMessageDelivered) obj;
        if (!Intrinsics.areEqual(this.updatedMeta, onBackgroundMessageDelivered.updatedMeta)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.message, onBackgroundMessageDelivered.message)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.attachments, onBackgroundMessageDelivered.attachments)) {
            return false;
        }
        if (this.fakeMessageId != onBackgroundMessageDelivered.fakeMessageId) {
            return false;
        }
        return this.isDuplicate == onBackgroundMessageDelivered.isDuplicate;
    }

    @Override
	public int hashCode() {
        Meta meta = this.updatedMeta;
        int attachmentsHash = 0;
        int hashCode = (meta == null ? 0 : meta.hashCode()) * 31;
        Message message = this.message;
        int hashCode2 = (hashCode + (message == null ? 0 : message.hashCode())) * 31;
        List<Attachment> list = this.attachments;
        if (list != null) {
            attachmentsHash = list.hashCode();
        }
        // Continues the 31-multiplier chain: each partial sum is multiplied by 31 before the next
        // field is added, so field order matters to the hash.
        int hashCode3 = (Long.hashCode(this.fakeMessageId) + ((hashCode2 + attachmentsHash) * 31)) * 31;
        // The boolean contributes 1 or 0. With every reference null, fakeMessageId 0 and
        // isDuplicate true, the whole hash is 1.
        int duplicateHash = this.isDuplicate ? 1 : 0;
        return hashCode3 + duplicateHash;
    }

    @Override
	public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("OnBackgroundMessageDelivered(updatedMeta=");
        sb.append(this.updatedMeta);
        sb.append(", mes=");
        sb.append(this.message);
        sb.append(", attachments=");
        sb.append(this.attachments);
        sb.append(", fakeMessageId=");
        sb.append(this.fakeMessageId);
        sb.append(", isDuplicate=");
        sb.append(this.isDuplicate);
        sb.append(')');
        return sb.toString();
    }
}
