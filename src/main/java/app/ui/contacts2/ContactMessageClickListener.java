/*
 * Click handler that passes the contact on a ContactRowHolder's current row to the holder's action
 * listener as onContactAdded. Nothing happens if the row has no position, the lookup fails, or no
 * listener was given.
 */
package app.ui.contacts2;

import android.view.View;

import app.ui.contacts.ContactActionListener;

import org.talnefen.messenger.database.database.Contact;

import kotlin.jvm.internal.Intrinsics;

public final class ContactMessageClickListener implements View.OnClickListener {

    public final ContactRowHolder holder;

    public ContactMessageClickListener(ContactRowHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        ContactRowHolder contactRowHolder = this.holder;
        Intrinsics.checkNotNullParameter(contactRowHolder, "this$0");
        // Resolving at click time keeps the handler valid after the list shifts or the row is
        // rebound.
        Contact contact = contactRowHolder.getContact();
        if (contact != null) {
            ContactActionListener contactActionListener = contactRowHolder.contactActions;
            if (contactActionListener != null) {
                contactActionListener.onContactAdded(contact);
            }
        }
    }
}
