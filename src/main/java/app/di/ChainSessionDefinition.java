package app.di;

import kotlin.jvm.functions.Function2;

/**
 * The name App's Koin modules give the definition that RealtimeConnectionDefinition builds.
 */
public interface ChainSessionDefinition extends Function2 {
    ChainSessionDefinition INSTANCE = RealtimeConnectionDefinition.INSTANCE;
}
