package app.di;

import app.session.send.MessageSender;

import kotlin.jvm.internal.Intrinsics;

/**
 * Returns a new MessageSender on each call. The arguments must be org.koin.core.scope.Scope and org.koin.core.parameter.DefinitionParameters or the
 * casts fail; neither is used otherwise.
 */
public final class ContactsDefinition extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2, TicketActionsDefinition {
    public static final ContactsDefinition INSTANCE = new ContactsDefinition();

    public ContactsDefinition() {
        super(2);
    }

    @Override
    public Object invoke(Object o, Object o1) {
        org.koin.core.scope.Scope koinScope = (org.koin.core.scope.Scope) o;
        org.koin.core.parameter.DefinitionParameters parameters = (org.koin.core.parameter.DefinitionParameters) o1;
        Intrinsics.checkNotNullParameter(koinScope, "$this$single");
        Intrinsics.checkNotNullParameter(parameters, "it");
        return new MessageSender();
    }
}
