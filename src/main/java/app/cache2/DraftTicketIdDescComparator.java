/*
 * Orders MessageDraft objects by ticket id, highest first, by comparing negated ids. Ids 2 and 7
 * compare as -2 and -7, so 7 sorts first; DraftCache.findAllDrafts uses it.
 */
package app.cache2;

import java.util.Comparator;
import kotlin.comparisons.ComparisonsKt;

import org.talnefen.messenger.database.database.MessageDraft;

public final class DraftTicketIdDescComparator<T> implements Comparator<T> {
    @Override // java.util.Comparator
    public final int compare(T first, T second) {
        return ComparisonsKt.compareValues(-((MessageDraft) first).getTicketId(), -((MessageDraft) second).getTicketId());
    }
}
