package app.di;

import kotlin.jvm.functions.Function2;

/**
 * The name App's Koin modules give the definition that ContactsDefinition builds.
 */
public interface TicketActionsDefinition extends Function2 {
    TicketActionsDefinition INSTANCE = ContactsDefinition.INSTANCE;
}
