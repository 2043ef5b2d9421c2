/*
 * Touch handler on a member row's swipe area that asks the host to show the menu for that row's
 * contact when a finger goes down.
 */
package app.contact.members;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.contacts2.ContactViewHolder;
import org.talnefen.messenger.database.database.Contact;

public final class ContactTouchListener implements View.OnTouchListener {

    public final ContactViewHolder viewHolder;
    public final ContactMembersAdapter adapter;
    public ContactTouchListener(ContactViewHolder viewHolder, ContactMembersAdapter adapter) {
        this.viewHolder = viewHolder;
        this.adapter = adapter;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        RecyclerView.ViewHolder holder = this.viewHolder;
        ContactMembersAdapter viewHolderContactMembers = this.adapter;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(holder, "$viewHolderContactMembers");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(viewHolderContactMembers, "this$0");

        int position = holder.getAdapterPosition();
        // A row without an adapter position consumes the event and does nothing.
        if (position == RecyclerView.NO_POSITION) {
            return true;
        }

        // Only ACTION_DOWN opens the menu, so one gesture triggers it once; other events pass on
        // unconsumed.
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        ContactActivityCallbacks activity = viewHolderContactMembers.activity;
        Contact contact = viewHolderContactMembers.contacts.get(position);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(contact, "filteredContacts[positionOfClicked]");
        activity.showContactMenu(contact);
        // Returns false even after opening the menu, so the view's own handling of the gesture
        // still runs.
        return false;
    }
}
