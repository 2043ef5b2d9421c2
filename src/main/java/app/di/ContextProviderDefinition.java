package app.di;

import kotlin.jvm.functions.Function2;

/**
 * The name App's Koin modules give the definition that ContextHolderDefinition builds.
 */
public interface ContextProviderDefinition extends Function2 {
    ContextProviderDefinition INSTANCE = ContextHolderDefinition.INSTANCE;
}
