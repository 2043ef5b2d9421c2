/*
 * Carries a non-null Meta together with a non-null list of ChatItem values, and defines equality,
 * hashing and text on both. Equality compares meta first, then the lists element by element
 * through List.equals.
 */
package app.event.model;

import java.util.List;

import app.chat.model2.ChatItem;
import org.talnefen.messenger.database.database.Meta;
import kotlin.jvm.internal.Intrinsics;

public final class OnNewMessage {

    public final Meta meta;
    public final List<ChatItem> allTicketMessages;

    public OnNewMessage(Meta meta, List<? extends ChatItem> allTicketMessages) {
        Intrinsics.checkNotNullParameter(meta, "meta");
        Intrinsics.checkNotNullParameter(allTicketMessages, "allTicketMessages");
        this.meta = meta;
        // The unchecked cast only retypes the caller's list, so the same list object is stored and
        // any later change to it shows through equals and hashCode.
        this.allTicketMessages = (List<ChatItem>) allTicketMessages;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof OnNewMessage)) return false;
        OnNewMessage newMessage = (OnNewMessage) obj;
        if (!Intrinsics.areEqual(meta, newMessage.meta)) return false;
        if (!Intrinsics.areEqual(allTicketMessages, newMessage.allTicketMessages)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int hash = meta.hashCode();
        // Combines as 31 * meta hash + list hash; meta hash 2 and list hash 5 give 67.
        hash = 31 * hash + allTicketMessages.hashCode();
        return hash;
    }

    @Override
    public String toString() {
        return "OnNewMessage(meta=" + meta + ", allTicketMessages=" + allTicketMessages + ")";
    }

}
