/*
 * Brings a TicketMembersFragment in line with the draft carried by a SingleDraftUpdateEvent when
 * run. It first syncs the secret flag, then drops contacts the draft no longer lists, rebuilds the
 * selection from the draft's user ids and starts a contact load for them, and finally refreshes
 * chips and the list.
 */
package app.chat.draft;

import androidx.recyclerview.widget.RecyclerView;
import kotlin.collections.ArraysKt;

import app.contacts.chips.ContactsScreen;
import app.draft.event.SingleDraftUpdateEvent;
import app.ticket.loader2.ContactLoader;

import com.fenroro.chips.ChipsInputLayout;

import kotlin.jvm.internal.Intrinsics;

public final class ApplyEventTask implements Runnable {
    public final TicketMembersFragment presenter;
    public final SingleDraftUpdateEvent event;

    @Override
    public final void run() {
        TicketMembersFragment fragment = this.presenter;
        SingleDraftUpdateEvent event = this.event;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(event, "$event");
        boolean selectedSecret = fragment.model.isSecret();
        boolean isSecret = event.draft.isSecret;
        // updateSecretState runs only when the flag actually changes, so an unchanged draft leaves
        // the secret state alone.
        if (selectedSecret != isSecret) {
            fragment.updateSecretState(isSecret);
        }

        // Selected ids missing from the draft are removed; with selection {1, 2} and draft {2, 3},
        // only contact 1 is removed.
        for (long id : fragment.getSelectedIds()) {
            if (!ArraysKt.contains(event.draft.userIds, id)) {
                fragment.removeContact(id);
            }
        }

        // The selection map is rebuilt from scratch, so every draft id ends up marked true and
        // gets addMembership, even ids that were already selected.
        fragment.selectedContacts.clear();
        long[] memberIds = event.draft.userIds;
        int index = 0;

        for (int length = memberIds.length; index < length; ++index) {
            long id = memberIds[index];
            fragment.selectedContacts.put(id, true);
            fragment.addMembership(id);
        }

        (new ContactLoader(true)).load(System.currentTimeMillis(), event.draft.userIds, new MembersLoadCallback(fragment));
        // Chips are restored only after the selection is rebuilt and the load is requested; the
        // chips input and adapter are refreshed only when a view and adapter exist.
        fragment.restoreChips();
        ContactsScreen screen = fragment.view;
        if (screen != null) {
            ChipsInputLayout chipsInput = screen.getChipsInput();
            if (chipsInput != null) {
                chipsInput.updateChips();
            }
        }

        RecyclerView.Adapter adapter = fragment.adapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public ApplyEventTask(TicketMembersFragment fragment, SingleDraftUpdateEvent event) {
        this.presenter = fragment;
        this.event = event;
    }
}
