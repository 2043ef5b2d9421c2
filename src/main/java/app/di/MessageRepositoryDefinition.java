package app.di;

import kotlin.jvm.functions.Function2;

/**
 * The name App's Koin modules give the definition that MessageMapperDefinition builds.
 */
public interface MessageRepositoryDefinition extends Function2 {
    MessageRepositoryDefinition INSTANCE = MessageMapperDefinition.INSTANCE;
}
