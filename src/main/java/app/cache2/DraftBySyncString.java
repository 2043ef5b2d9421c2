/*
 * Predicate over draft-map entries, used by DraftCache.createDraft to count drafts whose sync
 * string equals the one captured at construction. Intrinsics.areEqual is null-safe, so a null
 * syncString matches only drafts whose sync string is also null. The key is ignored.
 */
package app.cache2;

import java.util.Map;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.talnefen.messenger.database.database.MessageDraft;

public final class DraftBySyncString extends Lambda<Boolean> implements Function1<Map.Entry<? extends Long, ? extends MessageDraft>, Boolean> {
    public final String syncString;

    @Override // kotlin.jvm.functions.Function1
    public Boolean invoke(Map.Entry<? extends Long, ? extends MessageDraft> entry) {
        Map.Entry<? extends Long, ? extends MessageDraft> entry2 = entry;
        Intrinsics.checkNotNullParameter(entry2, "it");
        return Boolean.valueOf(Intrinsics.areEqual(((MessageDraft) entry2.getValue()).getSyncString(), this.syncString));
    }

    public DraftBySyncString(String syncString) {
        super(1);
        this.syncString = syncString;
    }
}
