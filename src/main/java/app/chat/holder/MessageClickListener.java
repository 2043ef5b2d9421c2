/*
 * Click handler for a chat message row that either removes the user's own undelivered message or
 * opens another member's profile. Secret chats ignore the click entirely, and items that are not
 * Message instances are skipped.
 */
package app.chat.holder;

import android.view.View;

import app.chat.model2.ChatItem;
import app.message.data.MessageStore;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import org.talnefen.messenger.database.database.Message;

public final class MessageClickListener implements View.OnClickListener {
    public final ChatViewHolder holder;
    /**
     * Captured when the listener was created; unlike the other listeners here, it is not reread
     * from the holder at click time.
     */
    public final int position;

    public MessageClickListener(ChatViewHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        ChatViewHolder holder = this.holder;
        int position = this.position;
        Intrinsics.checkNotNullParameter(holder, "this$0");
        if (!holder.adapter.isSecretChat()) {
            ChatItem item = holder.adapter.getChatAt(position);
            if (item instanceof Message) {
                MessageStore messageStore = (MessageStore) holder.getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null);
                // A message counts as the user's own when its userId equals
                // messageStore.getCurrentUserId(). An own message is deleted only if undelivered, using
                // the position the item was read from.
                if (item.getUserId() == messageStore.getCurrentUserId()) {
                    if (!item.isDelivered()) {
                        holder.adapter.deleteItem(position);
                    }
                } else if (holder.isMemberUser(item.getUserId())) {
                    String userName = item.getUserName();
                    if (userName != null) {
                        try {
                            holder.adapter.openUserProfile(userName);
                        } catch (Throwable ignored) {
                        }
                    }
                }
            }
        }
    }
}
