/*
 * Runs a DiffUtil pass between the adapter's current items and its last displayed snapshot, sends
 * the changes to visibilityHelper, and then refreshes the snapshot. The diff is computed before
 * the snapshot is replaced, so each run compares against what the previous run left. Only the
 * snapshot update holds the adapter's monitor.
 */
package app.chat.adapters;

import androidx.recyclerview.widget.DiffUtil;

import app.chat.model2.ChatItem;
import app.contacts.ContactCache;
import org.talnefen.messenger.database.database.Contact;

import kotlin.jvm.internal.Intrinsics;

// Runnable used to compute and dispatch the diff between the current and new chat lists
public final class ChatDiffRunnable implements Runnable {
    public final ChatAdapter chat;

    public ChatDiffRunnable(ChatAdapter chatAdapter) {
        this.chat = chatAdapter;
    }

    @Override
    public final void run() {
        ChatAdapter chatAdapter = this.chat;
        Intrinsics.checkNotNullParameter(chatAdapter, "this$0");
        // items is the new list and displayItems the old one. pendingIds and failedIds are passed
        // as the previous run left them.
        DiffUtil.DiffResult calculateDiff = DiffUtil.calculateDiff(new MessageDiffCallback(chatAdapter.items, chatAdapter.displayItems, chatAdapter.pendingIds, chatAdapter.failedIds));
        Intrinsics.checkNotNullExpressionValue(calculateDiff, "calculateDiff(ChatDiffCallback(arrayMessages, oldArrayMessages, contactsUpdates, messagesWithMentions))");
        calculateDiff.dispatchUpdatesTo(chatAdapter.visibilityHelper);
        ChatAdapter chatAdapter2 = chatAdapter;
        synchronized (chatAdapter2) {
            // Snapshot the current messages and their contacts' update dates for the next diff
            chatAdapter.displayItems.clear();
            chatAdapter.pendingIds.clear();
            chatAdapter.failedIds.clear();
            chatAdapter.displayItems.addAll(chatAdapter.items);
            for (ChatItem chatItem : chatAdapter.displayItems) {
                Long valueOf;
                ContactCache companion = ContactCache.INSTANCE;
                // A contact missing from ContactCache records 0, so pendingIds gets exactly one
                // entry per snapshot item, in the same order.
                Contact cachedContact = ContactCache.getContact(chatItem.getUserId());
                if (cachedContact != null) {
                    valueOf = Long.valueOf(cachedContact.getUpdateDate());
                } else {
                    valueOf = Long.valueOf(0L);
                }
                chatAdapter.pendingIds.add(valueOf);
            }
        }
    }
}
