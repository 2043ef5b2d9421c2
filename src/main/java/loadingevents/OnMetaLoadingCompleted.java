/*
 * Pairs a non-null Meta with a non-null list of ChatItem values; both constructor arguments are
 * checked before anything is stored.
 */
package loadingevents;

import java.util.List;

import app.chat.model2.ChatItem;
import org.talnefen.messenger.database.database.Meta;
import kotlin.jvm.internal.Intrinsics;

/**
 * Equal when meta and items both match. The list's hashCode follows its contents, not its
 * identity.
 */
public final class OnMetaLoadingCompleted {

    public final Meta meta;
    public final List<ChatItem> items;

    public OnMetaLoadingCompleted(Meta meta, List<? extends ChatItem> items) {
        Intrinsics.checkNotNullParameter(meta, "meta");
        Intrinsics.checkNotNullParameter(items, "items");
        this.meta = meta;
        // The unchecked cast keeps the caller's list object itself, so later changes made to that
        // list alter equals and hashCode results.
        this.items = (List<ChatItem>) items;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof OnMetaLoadingCompleted)) return false;
        OnMetaLoadingCompleted loadingCompleted = (OnMetaLoadingCompleted) obj;
        if (!Intrinsics.areEqual(meta, loadingCompleted.meta)) return false;
        // Lists compare element by element in order; an empty list equals only another empty list.
        if (!Intrinsics.areEqual(items, loadingCompleted.items)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int hash = meta.hashCode();
        // Example: meta hash 1 with an empty list, whose hash is 1, gives 31*1+1 = 32.
        hash = 31 * hash + items.hashCode();
        return hash;
    }

    @Override
    public String toString() {
        return "OnMetaLoadingCompleted(meta=" + meta + ", items=" + items + ")";
    }

}
