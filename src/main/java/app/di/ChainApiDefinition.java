package app.di;

import kotlin.jvm.functions.Function2;

/**
 * The name App's Koin modules give the definition that ChatServiceDefinition builds.
 */
public interface ChainApiDefinition extends Function2 {
    ChainApiDefinition INSTANCE = ChatServiceDefinition.INSTANCE;
}
