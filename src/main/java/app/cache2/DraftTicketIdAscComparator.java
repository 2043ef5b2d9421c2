/*
 * Orders MessageDraft objects by ticket id, lowest first; DraftCache.get uses it. Elements are
 * cast to MessageDraft, so any other type throws ClassCastException.
 */
package app.cache2;

import java.util.Comparator;
import kotlin.comparisons.ComparisonsKt;

import org.talnefen.messenger.database.database.MessageDraft;

public final class DraftTicketIdAscComparator<T> implements Comparator<T> {
    @Override // java.util.Comparator
    public final int compare(T first, T second) {
        return ComparisonsKt.compareValues(((MessageDraft) first).getTicketId(), ((MessageDraft) second).getTicketId());
    }
}
