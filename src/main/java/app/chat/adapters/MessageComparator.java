package app.chat.adapters;

import java.util.Comparator;

import app.chat.model2.ChatItem;

import kotlin.jvm.internal.Intrinsics;

// Orders chat messages in the reverse order of the adapter's comparator
public final class MessageComparator implements Comparator {
    public final ChatAdapter chat;

    public MessageComparator(ChatAdapter chatAdapter) {
        this.chat = chatAdapter;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        ChatAdapter chatAdapter = this.chat;
        ChatItem chatMessage = (ChatItem) obj;
        ChatItem chatMessage2 = (ChatItem) obj2;
        Intrinsics.checkNotNullParameter(chatAdapter, "this$0");
        // The arguments are swapped, so the order is the reverse of itemComparator's. A message
        // itemComparator puts first ends up last.
        return chatAdapter.itemComparator.compare(chatMessage2, chatMessage);
    }
}
