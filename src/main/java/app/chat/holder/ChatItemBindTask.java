/*
 * Runnable that rebinds a ChatViewHolder by passing the stored chat item to its updateItem when
 * the task is executed.
 */
package app.chat.holder;

import app.chat.model2.ChatItem;

import kotlin.jvm.internal.Intrinsics;

public final class ChatItemBindTask implements Runnable {
    public final ChatViewHolder holder;
    public final ChatItem chatItem;

    public ChatItemBindTask(ChatViewHolder holder, ChatItem chatItem) {
        this.holder = holder;
        this.chatItem = chatItem;
    }

    @Override
    public final void run() {
        ChatViewHolder holder = this.holder;
        ChatItem chatItem = this.chatItem;
        Intrinsics.checkNotNullParameter(holder, "this$0");
        Intrinsics.checkNotNullParameter(chatItem, "$chatItem");
        // The position comes from getAdapterPosition at run time, so it is where the holder sits
        // then, not where it sat when the task was created.
        holder.updateItem(chatItem, holder.getAdapterPosition());
    }
}
