/*
 * Click handler that passes the contact on a ContactRowHolder's current row to the holder's action
 * listener as onContactOpened. Nothing happens if the row has no position, the lookup fails, or no
 * listener was given.
 */
package app.ui.contacts2;

import android.view.View;

import app.ui.contacts.ContactActionListener;

import org.talnefen.messenger.database.database.Contact;

import kotlin.jvm.internal.Intrinsics;

public final class ContactInfoClickListener implements View.OnClickListener {

    public final ContactRowHolder holder;

    public ContactInfoClickListener(ContactRowHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        ContactRowHolder contactRowHolder = this.holder;
        Intrinsics.checkNotNullParameter(contactRowHolder, "this$0");
        // The lookup runs per click through the holder's adapter position, so it always matches
        // the row's current item.
        Contact contact = contactRowHolder.getContact();
        if (contact != null) {
            ContactActionListener contactActionListener = contactRowHolder.contactActions;
            if (contactActionListener != null) {
                contactActionListener.onContactOpened(contact);
            }
        }
    }
}
