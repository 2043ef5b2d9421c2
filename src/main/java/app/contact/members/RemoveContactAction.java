/*
 * Yes action of the delete dialog. It asks the owner to remove the contact and reopens the
 * canSwipe gate. It then drops the contact from the adapter's own list and posts a full refresh to
 * the UI thread.
 */
package app.contact.members;

import android.app.Activity;

import java.util.Iterator;
import java.util.Objects;

import org.talnefen.messenger.database.database.Contact;

public final class RemoveContactAction extends kotlin.jvm.internal.Lambda
        implements kotlin.jvm.functions.Function0 {

    public final ContactSelectionAdapter adapter;
    public final Contact contact;
    /**
     * The adapter that receives notifyDataSetChanged. ContactDeleteTouchListener passes the same
     * adapter for both adapter fields.
     */
    public final ContactSelectionAdapter ownerAdapter;

    @Override
    public Object invoke() {
        this.adapter.owner.removeContact(this.contact);
        ContactSelectionAdapter target = this.adapter;
        target.canSwipe = true;
        Contact contact = this.contact;
        long value = contact.getId();
        Iterator<Contact> iterator = target.contacts.iterator();

        // Индекс первого контакта с тем же идентификатором
        int index = 0;
        // Example: with ids 5, 9 and 12, a contact with id 9 stops at index 1. Id 7 gives -1, and
        // then nothing is removed and no refresh is posted.
        while (true) {
            if (!iterator.hasNext()) {
                index = -1;
                break;
            }

            Contact element = iterator.next();
            if (element.getId() == value) {
                break;
            }
            index++;
        }

        if (index >= 0) {
            ContactListAdapter listAdapter = this.adapter;
            Contact contact2 = this.contact;
            Objects.requireNonNull(listAdapter);

            Contact found = null;
            if (index >= 0) {
                try {
                    found = listAdapter.contacts.get(index);
                } catch (Throwable error) {
                }
            }

            try {
                // The entry is removed only if it also equals the contact, not just shares its id.
                // A failed lookup leaves found null and nothing is removed. Exceptions from lookup
                // or removal are caught, so the refresh below is still posted.
                if (kotlin.jvm.internal.Intrinsics.areEqual(found, contact2)) {
                    listAdapter.contacts.remove(index);
                }
            } catch (Exception error) {
            }

            Activity activity = this.adapter.activity;
            Runnable refreshTask = new AdapterRefreshTask(this.ownerAdapter);
            activity.runOnUiThread(refreshTask);
        }
        return kotlin.Unit.INSTANCE;
    }

    public RemoveContactAction(ContactSelectionAdapter adapter, Contact contact, ContactSelectionAdapter ownerAdapter) {
        super(0);
        this.adapter = adapter;
        this.contact = contact;
        this.ownerAdapter = ownerAdapter;
    }
}
