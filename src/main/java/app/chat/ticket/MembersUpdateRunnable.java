/*
 * Applies a member list to the ticket settings screen on the UI thread; loadMembers in
 * TicketSettingsPresenter builds the filtered list and posts this task. The first run creates a
 * ContactSelectionAdapter with the presenter as its owner and stores it on the presenter, and
 * later runs reuse that stored adapter. After either branch the screen title is reset to the
 * member count.
 */
package app.chat.ticket;

import java.util.List;

import app.contact.members.ContactSelectionAdapter;
import app.ticket.format.MemberCountFormatter;
import kotlin.jvm.internal.Intrinsics;
import org.talnefen.messenger.database.database.Contact;

public final class MembersUpdateRunnable implements Runnable {

    public final TicketSettingsPresenter presenter;
    public final List<Contact> contacts;


    public MembersUpdateRunnable(TicketSettingsPresenter presenter, List<Contact> contacts) {
        this.presenter = presenter;
        this.contacts = contacts;
    }

    @Override
    public final void run() {
        TicketSettingsPresenter presenter = this.presenter;
        List<Contact> contacts = this.contacts;
        Intrinsics.checkNotNullParameter(presenter, "this$0");
        Intrinsics.checkNotNullParameter(contacts, "$listContact");
        // Reusing the stored adapter keeps one adapter per presenter: it is handed to setAdapter3
        // again, given the new contacts, and notifyDataSetChanged makes the list redraw the new
        // rows.
        if (presenter.membersAdapter != null) {
            TicketSettingsScreen mvpView = presenter.view;
            ContactSelectionAdapter adapter = presenter.membersAdapter;
            Intrinsics.checkNotNull(adapter);
            mvpView.setAdapter3(adapter);
            ContactSelectionAdapter membersAdapter = presenter.membersAdapter;
            Intrinsics.checkNotNull(membersAdapter);
            membersAdapter.updateContacts(contacts);
            adapter = presenter.membersAdapter;
            Intrinsics.checkNotNull(adapter);
            adapter.notifyDataSetChanged();
        } else {
            // Storing the adapter on the presenter lets isDeletable read its contacts; while
            // membersAdapter is still null, that method counts zero rows and returns false.
            ContactSelectionAdapter newAdapter = new ContactSelectionAdapter(presenter.view.getActivity(), presenter, contacts);
            presenter.membersAdapter = newAdapter;
            ContactSelectionAdapter createdAdapter = presenter.membersAdapter;
            Intrinsics.checkNotNull(createdAdapter);
            presenter.view.setAdapter3(createdAdapter);
        }

        // The title counts the posted list. For example, 4 contacts gives format(4).
        TicketSettingsScreen mvpView = presenter.view;
        MemberCountFormatter formatter = MemberCountFormatter.INSTANCE;
        mvpView.setTitleText(formatter.format(contacts.size()));
    }
}
