package app.di;

import kotlin.jvm.functions.Function2;

/**
 * The name App's Koin modules give the definition that LoggerDefinition builds.
 */
public interface TrackerDefinition extends Function2 {
    TrackerDefinition INSTANCE = LoggerDefinition.INSTANCE;
}
