package app.di;

import kotlin.jvm.functions.Function2;

/**
 * The name App's Koin modules give the definition that TicketMapperDefinition builds.
 */
public interface MetaRepositoryDefinition extends Function2 {
    MetaRepositoryDefinition INSTANCE = TicketMapperDefinition.INSTANCE;
}
