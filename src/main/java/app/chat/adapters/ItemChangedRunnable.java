/*
 * Carries a chat adapter and one file attachment holder, so the row refresh can happen later,
 * whenever the Runnable is executed.
 */
package app.chat.adapters;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.holder.FileAttachmentHolder;

import kotlin.jvm.internal.Intrinsics;

// Notifies the adapter that the item of this view holder has changed
public final class ItemChangedRunnable implements Runnable {
    public final ChatAdapter $chat;
    public final FileAttachmentHolder $viewHolder;

    public ItemChangedRunnable(ChatAdapter adapter, FileAttachmentHolder viewHolder) {
        this.$chat = adapter;
        this.$viewHolder = viewHolder;
    }

    @Override
    public final void run() {
        RecyclerView.Adapter adapter = this.$chat;
        RecyclerView.ViewHolder viewHolder = this.$viewHolder;
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(viewHolder, "$viewHolder");
        // The position is read when the Runnable runs, not when it is created, so it follows any
        // move of the holder in between.
        adapter.notifyItemChanged(viewHolder.getAdapterPosition());
    }
}
