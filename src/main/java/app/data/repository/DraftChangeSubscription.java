/*
 * Value object that ties a draft repository, a ticket id and an update callback together;
 * DraftRepository.subscribe returns one and unsubscribe takes it back. Equality compares all three
 * fields, so a subscription matches another only when it has the same repository, the same ticket
 * id and an equal callback.
 */
package app.data.repository;

import java.util.Objects;

import org.talnefen.messenger.database.database.MessageDraft;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class DraftChangeSubscription {
    public final DraftRepository repository;
    public final long ticketId;
    public final Function2<Long, MessageDraft, Unit> onUpdate;

    @SuppressWarnings("unchecked")
    public DraftChangeSubscription(DraftRepository repository, long ticketId,
                                   Function2<? super Long, ? super MessageDraft, Unit> onUpdate) {
        this.repository = repository;
        this.ticketId = ticketId;
        // The unchecked cast narrows the wildcard callback type; calling it with a Long and a
        // MessageDraft stays within what the wildcard bounds accept.
        this.onUpdate = (Function2<Long, MessageDraft, Unit>) onUpdate;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DraftChangeSubscription)) {
            return false;
        }
        DraftChangeSubscription other = (DraftChangeSubscription) o;
        if (!Objects.equals(repository, other.repository)) {
            return false;
        }
        if (ticketId != other.ticketId) {
            return false;
        }
        if (!Objects.equals(onUpdate, other.onUpdate)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier mix of the same three fields that equals compares, and
        // calls hashCode on repository and onUpdate directly, so both must be non-null here.
        int result = repository.hashCode() * 31;
        int result1 = (Long.hashCode(ticketId) + result) * 31;
        return onUpdate.hashCode() + result1;
    }

    @Override
    public String toString() {
        return new StringBuilder("DraftChangeSubscription(repository=").append(repository).append(", ticketId=").append(ticketId)
                .append(", onUpdate=").append(onUpdate).append(')').toString();
    }
}
