package app.chat.holder;

import android.view.View;

import org.talnefen.messenger.database.database.Contact;

import app.chat.model2.ChatItem;

/**
 * A tap on a message's author name hands that name to the chat (which puts it into the composer as
 * a mention).
 */
public final class NameClickListener implements View.OnClickListener {
    public final ChatViewHolder holder;
    public final int position;

    public NameClickListener(ChatViewHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        String name = null;
        ChatItem item = holder.adapter.getChatAt(position);
        if (item != null) {
            Contact contact = holder.adapter.findContactById(item.getUserId());
            if (contact != null) {
                name = contact.getUserName();
            }
        }
        if (name == null) {
            name = holder.nameView.getText().toString();
        }
        if (!name.isEmpty()) {
            holder.adapter.openUserProfile(name);
        }
    }
}
