/*
 * Runnable that empties the search text field, looking the field up by its view ID in the held
 * contacts view only when run, so the field is found at that moment.
 */
package app.contacts.chips;

import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.contacts.ContactsView;
import org.talnefen.messenger.view.search.SearchEditText;

public final class ClearSearchRunnable implements Runnable {

    public final ContactsView activity;

    @Override
    public final void run() {
        final ContactsView activity = this.activity;
        ((SearchEditText) activity.findViewById(R.id.search_cleable_text)).setText("");
    }

    public ClearSearchRunnable(ContactsView activity) {
        super();
        this.activity = activity;
    }
}
