/*
 * Click handler for a member row's filter button that opens the tapped contact through the
 * adapter's ContactActivityCallbacks.
 */
package app.contact.members;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.contacts2.ContactViewHolder;
import org.talnefen.messenger.database.database.Contact;

public final class ContactClickListener implements View.OnClickListener {
    public final ContactMembersAdapter adapter;
    public final ContactViewHolder viewHolder;
    @Override
    public final void onClick(View view) {
        ContactMembersAdapter viewHolderContactMembers = this.adapter;
        RecyclerView.ViewHolder holder = this.viewHolder;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(viewHolderContactMembers, "this$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(holder, "$viewHolderContactMembers");

        ContactMembersAdapter adapter = viewHolderContactMembers;
        // The position is read at click time rather than bind time, so it follows rows that moved
        // after binding. NO_POSITION means the row has no current place in the adapter, and the
        // click is dropped.
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Reads the adapter's contacts field at click time, so a list swapped in by updateContacts
        // is what gets indexed.
        Contact contact = adapter.contacts.get(position);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(contact, "filteredContacts[viewHolderContactMembers.adapterPosition]");
        Contact contact2 = contact;
        // Only the contact id goes to the host, which looks up the rest itself.
        adapter.activity.openContact(contact2.getId());

    }

    public ContactClickListener(ContactMembersAdapter adapter, ContactViewHolder viewHolder) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

}
