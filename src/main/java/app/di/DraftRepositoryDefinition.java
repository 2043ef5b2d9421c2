package app.di;

import kotlin.jvm.functions.Function2;

/**
 * The name App's Koin modules give the definition that GroupMapperDefinition builds.
 */
public interface DraftRepositoryDefinition extends Function2 {
    DraftRepositoryDefinition INSTANCE = GroupMapperDefinition.INSTANCE;
}
