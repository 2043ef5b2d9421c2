package app.di;

import kotlin.jvm.functions.Function2;

/**
 * The name App's Koin modules give the definition that MessageCacheDefinition builds.
 */
public interface SessionStoreDefinition extends Function2 {
    SessionStoreDefinition INSTANCE = MessageCacheDefinition.INSTANCE;
}
