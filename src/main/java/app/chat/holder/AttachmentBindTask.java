/*
 * A deferred rebind that hands its stored chat item back to the ViewHolder's updateItem.
 * ViewHolder.onItemUpdated posts it to a main-looper Handler when called from another thread.
 */
package app.chat.holder;

import app.chat.model2.ChatItem;

import kotlin.jvm.internal.Intrinsics;

public final class AttachmentBindTask implements Runnable {
    public final ViewHolder holder;
    public final ChatItem chatItem;

    public AttachmentBindTask(ViewHolder holder, ChatItem chatItem) {
        this.holder = holder;
        this.chatItem = chatItem;
    }

    @Override
    public final void run() {
        ViewHolder holder = this.holder;
        ChatItem chatItem = this.chatItem;
        Intrinsics.checkNotNullParameter(holder, "this$0");
        Intrinsics.checkNotNullParameter(chatItem, "$chatItem");
        // The adapter position is read when the task runs, not when it was posted, so a holder
        // that moved in between is bound at its new position.
        holder.updateItem(chatItem, holder.getAdapterPosition());
    }
}
