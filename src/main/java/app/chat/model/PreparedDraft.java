/*
 * Wraps a message draft with an int fingerprint of its content, so two wrappers are equal only
 * when both the draft and the fingerprint match. The constructor builds the fingerprint once. It
 * puts the draft's text, the ids of attachments with a positive id, the user ids of the ticket's
 * actual memberships, the timestamp and the alarm date into KoinHolder.contentHash. A null draft
 * gets 0. Memberships are read only at construction, so a later membership change shows up only in
 * a newly built instance.
 */
package app.chat.model;

import app.di.KoinHolder;
import kotlin.collections.CollectionsKt;
import org.koin.java.KoinJavaComponent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.talnefen.messenger.database.database.Membership;
import org.talnefen.messenger.database.database.MessageDraft;
import org.talnefen.messenger.database.database.UploadingAttachment;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

public final class PreparedDraft {

    public static final Companion Companion = new Companion(null);

    public final MessageDraft draft;

    // Hash over the draft's text, uploaded attachment ids, ticket member ids, timestamp and alarm date
    public final int preparedDraftHash;

    public PreparedDraft(MessageDraft draft) {
        // Stays 0 for a null draft, so all null-draft wrappers compare equal.
        int hash = 0;
        if (draft != null) {
            // The five slots are filled in a fixed order, and reordering them would change every
            // fingerprint.
            Serializable[] hashParts = new Serializable[5];
            hashParts[0] = draft.getMessage();

            List<UploadingAttachment> attachments = draft.getAttachments();
            // collectionSizeOrDefault presizes to the list size, or to 10 when the value is not a
            // Collection.
            ArrayList<Long> attachmentIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(attachments, 10));
            for (UploadingAttachment attachment : attachments) {
                attachmentIds.add(Long.valueOf(attachment.getAttachmentId()));
            }

            // Only attachments that already have a server id take part in the hash
            ArrayList<Long> uploadedIds = new ArrayList<>();
            for (Long id : attachmentIds) {
                // Ids of zero or below are dropped; for example ids [0, 42, -1] leave only [42].
                if (id.longValue() > 0L) {
                    uploadedIds.add(id);
                }
            }
            // Converted to a primitive long array so it fits a Serializable slot.
            hashParts[1] = (Serializable) CollectionsKt.toLongArray(uploadedIds);

            Companion companion = PreparedDraft.Companion;
            long[] memberIds;
            // A ticket id of 0 or below skips the repository query and contributes an empty array.
            if (draft.getTicketId() <= 0L) {
                memberIds = new long[0];
            } else {
                // The static Companion acts as the KoinComponent for this lookup, because the
                // constructor runs before any instance exists to pass.
                List<Membership> memberships = KoinHolder.getMembershipRepository(companion).findActualMembershipsByTicketId(draft.getTicketId());
                ArrayList<Long> userIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(memberships, 10));
                for (Membership membership : memberships) {
                    userIds.add(Long.valueOf(membership.getUserId()));
                }
                memberIds = CollectionsKt.toLongArray(userIds);
            }
            hashParts[2] = (Serializable) memberIds;
            hashParts[3] = draft.getTimestamp();
            hashParts[4] = draft.getAlarmDate();
            hash = KoinHolder.contentHash(CollectionsKt.listOf(hashParts));
        }
        this.draft = draft;
        this.preparedDraftHash = hash;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PreparedDraft)) {
            return false;
        }
        PreparedDraft that = (PreparedDraft) other;
        // areEqual treats two null drafts as equal and a null against a non-null draft as unequal.
        if (!Intrinsics.areEqual(draft, that.draft)) {
            return false;
        }
        return preparedDraftHash == that.preparedDraftHash;
    }

    @Override
    public int hashCode() {
        // For example, a draft hash of 1 and a fingerprint of 5 give 1*31+5 = 36; a null draft
        // yields just the fingerprint.
        return (draft == null ? 0 : draft.hashCode()) * 31 + preparedDraftHash;
    }

    @Override
    public String toString() {
        return "PreparedDraft(draft=" + draft + ", preparedDraftHash=" + preparedDraftHash + ')';
    }

    /**
     * Stateless KoinComponent that gives the constructor access to the global Koin context.
     */
    public static final class Companion implements KoinComponent {
        public Companion(DefaultConstructorMarker marker) { }

        @Override
        public Koin getKoin() {
            return KoinJavaComponent.getKoin();
        }
    }
}
