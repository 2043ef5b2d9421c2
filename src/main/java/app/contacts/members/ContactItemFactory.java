/*
 * A one-argument function that ignores its argument and builds a FilterableItem for the captured
 * contact. The item holds the contact's display name from ContactNameFactory, its id and the
 * owning presenter's profileFilter.
 */
package app.contacts.members;

import app.chat.display.ContactNameFactory;
import app.ui.list.FilterableItem;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.talnefen.messenger.database.database.Contact;

public final class ContactItemFactory extends Lambda implements Function1 {
  public final Contact contact;
  public final MembersPresenter owner;

  public ContactItemFactory(Contact contact, MembersPresenter owner) {
    super(1);
    this.contact = contact;
    this.owner = owner;
  }

  @Override
  public Object invoke(Object item) {
    ContactNameFactory factory = ContactNameFactory.INSTANCE;
    return new FilterableItem(ContactNameFactory.create(contact).displayName(), contact.getId(),
        owner.profileFilter);
  }
}
