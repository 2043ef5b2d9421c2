/*
 * Looks up the ticketSettings item in the chat toolbar's menu and passes it to the view's
 * onOptionsItemSelected, so a toolbar tap takes the same path as picking that item.
 */
package app.chat;

import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.chat.ChatView;

/**
 * A tap on the chat's toolbar does what the menu's ticket settings item does.
 */
public final class ToolbarClickListener implements View.OnClickListener {
    public final ChatView chatView;

    public ToolbarClickListener(ChatView chatView) {
        this.chatView = chatView;
    }

    @Override
    public void onClick(View view) {
        Toolbar toolbar = chatView.findViewById(R.id.chat_toolbar);
        // With no toolbar found, or no ticketSettings item in its menu, item stays null and the
        // tap does nothing.
        MenuItem item = toolbar == null ? null : toolbar.getMenu().findItem(R.id.ticketSettings);
        if (item != null) {
            chatView.onOptionsItemSelected(item);
        }
    }
}
