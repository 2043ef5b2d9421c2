/*
 * Pairs a ticket's Meta, which may be null, with its chat items, as passed to showGroupItems.
 * Equality and hashing use both fields. The string form is built once, in the constructor.
 */
package app.ticket.loader2;

import app.chat.model2.ChatItem;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import org.talnefen.messenger.database.database.Meta;
import org.jetbrains.annotations.Nullable;

public final class TicketMetaHolder {
    @Nullable
    public final Meta meta;
    /**
     * Must not be null: both the constructor and hashCode call methods on it.
     */
    public final List<ChatItem> chatItems;
    public final String summary;

    public TicketMetaHolder(Meta meta, List<ChatItem> chatItems) {
        this.meta = meta;
        this.chatItems = chatItems;
        // For example, meta id 42 with 3 items gives "[ReadyLoadedMeta: 42  -> 3]", and a null
        // meta gives "null" in place of the id.
        this.summary = new StringBuilder("[ReadyLoadedMeta: ")
                .append(meta == null ? null : meta.getId())
                .append("  -> ")
                .append(chatItems.size())
                .append(']')
                .toString();
    }

    @Override
    public String toString() {
        return this.summary;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TicketMetaHolder)) {
            return false;
        }
        TicketMetaHolder ticketMetaHolder = (TicketMetaHolder) obj;
        // areEqual also matches two null metas as equal.
        if (!Intrinsics.areEqual(this.meta, ticketMetaHolder.meta)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.chatItems, ticketMetaHolder.chatItems)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        Meta meta2 = this.meta;
        // A null meta contributes 0, so the hash is 31 times the meta's hash plus the hash of the
        // list.
        return ((meta2 == null ? 0 : meta2.hashCode()) * 31) + this.chatItems.hashCode();
    }
}
