/*
 * Clears the fragment's whole selection when run, passing each selected id to removeContact, then
 * redraws the entire list if an adapter is attached.
 */
package app.chat.draft;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class DeselectAllTask implements Runnable {
    public final TicketMembersFragment presenter;

    @Override
    public final void run() {
        TicketMembersFragment fragment = this.presenter;
        Intrinsics.checkNotNullParameter(fragment, "this$0");

        // Each id goes through removeContact one at a time, so the fragment's own per-contact
        // removal runs for every selected id.
        for (Number element : fragment.getSelectedIds()) {
            long id = element.longValue();
            fragment.removeContact(id);
        }

        RecyclerView.Adapter adapter = fragment.adapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public DeselectAllTask(TicketMembersFragment fragment) {
        this.presenter = fragment;
    }
}
