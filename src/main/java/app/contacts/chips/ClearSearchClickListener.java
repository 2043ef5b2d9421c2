/*
 * Click handler for a contacts screen that clears the search field by setting its text to an empty
 * string.
 */
package app.contacts.chips;

import android.view.View;

import org.talnefen.messenger.activity.contacts.ContactsView;
import org.talnefen.messenger.view.search.SearchEditText;

public final class ClearSearchClickListener implements View.OnClickListener {

    public final ContactsView contactsView;
    
    public ClearSearchClickListener(final ContactsView contactsView) {
        super();
        this.contactsView = contactsView;
    }
    
    /**
     * The field is looked up by id on every click, so nothing about it is cached here.
     */
    @java.lang.Override
    public final void onClick(final android.view.View it) {
        ((SearchEditText)this.contactsView.findViewById(org.talnefen.messenger.R.id.search_cleable_text)).setText((java.lang.CharSequence)"");
    }
}
