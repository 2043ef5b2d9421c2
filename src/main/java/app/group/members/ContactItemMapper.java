/*
 * Converts contacts to filterable list items, one Contact in and one FilterableItem out per invoke
 * call. The presenter is captured at construction, and its selectionListener field is read on
 * every call rather than copied up front. A null argument makes invoke throw through
 * checkNotNullParameter.
 */
package app.group.members;

import app.chat.display.ContactNameFactory;
import app.ui.list.FilterableItem;

import org.talnefen.messenger.database.database.Contact;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Maps a Contact to a FilterableItem with its ContactNameFactory.INSTANCE name and id. Every item
 * shares the presenter's selectionListener.
 */
public final class ContactItemMapper extends Lambda implements Function1 {
    public final MembersPresenter presenter;

    public ContactItemMapper(MembersPresenter membersPresenter) {
        super(1);
        this.presenter = membersPresenter;
    }

    @Override
    public Object invoke(Object p0) {
        Contact contact = (Contact) p0;
        Intrinsics.checkNotNullParameter(contact, "it");
        MembersPresenter membersPresenter = this.presenter;
        return new FilterableItem(ContactNameFactory.INSTANCE.create(contact).displayName(), contact.getId(), membersPresenter.selectionListener);
    }
}
