package app.di;

import kotlin.jvm.functions.Function2;

/**
 * The name App's Koin modules give the definition that MessageStoreDefinition builds.
 */
public interface AppStateStoreDefinition extends Function2 {
    AppStateStoreDefinition INSTANCE = MessageStoreDefinition.INSTANCE;
}
