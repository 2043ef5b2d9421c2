/*
 * Click handler that asks the holder's adapter to delete the row at the holder's current adapter
 * position, read at click time rather than when the listener was built.
 */
package app.chat.holder;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class ItemRetryClickListener implements View.OnClickListener {
    public final ChatViewHolder holder;

    public ItemRetryClickListener(ChatViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        ChatViewHolder holder = this.holder;
        Intrinsics.checkNotNullParameter(holder, "this$0");
        holder.adapter.deleteItem(holder.getAdapterPosition());
    }
}
