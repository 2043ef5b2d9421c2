/*
 * Loader callback for the members presenter. When contacts and keys arrive it ignores both lists
 * and only posts a RefreshTask for the presenter to the UI thread, and only while the presenter
 * still holds a view. Empty, group-id and error results are ignored.
 */
package app.chat.draft;

import app.contacts.chips.ContactsScreen;
import app.core.result.DtoError;
import app.ticket.loader2.ContactsView2;

import java.util.List;

import org.talnefen.messenger.database.database.Contact;
import org.talnefen.messenger.database.database.PublicPGPKey;

public final class MembersLoadCallback implements ContactsView2 {
    public final TicketMembersFragment fragment;

    public MembersLoadCallback(TicketMembersFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void showContacts(List<? extends Contact> users, List<? extends PublicPGPKey> keys) {
        TicketMembersFragment fragment = this.fragment;
        // The presenter nulls its view in onPause, so a load that finishes later does nothing.
        ContactsScreen screen = fragment.view;
        if (screen != null) {
            screen.runOnUiThread(new RefreshTask(fragment));
        }
    }

    @Override
    public void showEmpty() {
    }

    @Override
    public void showGroupIds(List<Long> deletedContactIds) {
    }

    @Override
    public void onResult(DtoError error) {
    }
}
