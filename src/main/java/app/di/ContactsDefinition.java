package app.di;

import app.session.send.MessageSender;

import w.p.c.j;

/**
 * Returns a new MessageSender on each call. The arguments must be b.e.b.n.a and b.e.b.k.a or the
 * casts fail; neither is used otherwise.
 */
public final class ContactsDefinition extends w.p.c.k implements w.p.b.p {
    public static final ContactsDefinition INSTANCE = new ContactsDefinition();

    public ContactsDefinition() {
        super(2);
    }

    @Override
    public Object invoke(Object o, Object o1) {
        b.e.b.n.a koinScope = (b.e.b.n.a) o;
        b.e.b.k.a parameters = (b.e.b.k.a) o1;
        j.e(koinScope, "$this$single");
        j.e(parameters, "it");
        return new MessageSender();
    }
}
