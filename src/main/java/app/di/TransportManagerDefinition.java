package app.di;

import kotlin.jvm.functions.Function2;

/**
 * The name App's Koin modules give the definition that NetworkDefinition builds.
 */
public interface TransportManagerDefinition extends Function2 {
    TransportManagerDefinition INSTANCE = NetworkDefinition.INSTANCE;
}
