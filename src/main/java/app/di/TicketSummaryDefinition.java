package app.di;

import kotlin.jvm.functions.Function2;

/**
 * The name App's Koin modules give the definition that DraftSenderDefinition builds.
 */
public interface TicketSummaryDefinition extends Function2 {
    TicketSummaryDefinition INSTANCE = DraftSenderDefinition.INSTANCE;
}
