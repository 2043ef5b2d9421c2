package app.chat.display;

import app.theme.api.ResourceService;
import b.b.g.a.t.b.x1;
import b.e.b.Koin;
import b.e.b.KoinComponent;

import org.talnefen.messenger.database.database.Contact;

import w.p.c.Reflection;

/**
 * Gives a contact a printable name. Services come from the Koin instance that getKoin returns.
 */
public final class ContactName implements KoinComponent {
    public final Contact contact;

    public ContactName(Contact contact) {
        this.contact = contact;
    }

    public final String displayName() {
        String userName = contact.getUserName();
        // A contact with no user name yet shows the localized "user_not_loaded_yet" string
        // instead.
        if (userName == null) {
            userName = ((ResourceService) getKoin().b.b(Reflection.getOrCreateKotlinClass(ResourceService.class), null, null))
                    .getString("user_not_loaded_yet");
        }
        return userName;
    }

    @Override
    public Koin getKoin() {
        return x1.Q0();
    }
}
