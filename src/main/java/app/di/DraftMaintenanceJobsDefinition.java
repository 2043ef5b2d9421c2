package app.di;

import kotlin.jvm.functions.Function2;

/**
 * The name App's Koin modules give the definition that EventHandlerDefinition builds.
 */
public interface DraftMaintenanceJobsDefinition extends Function2 {
    DraftMaintenanceJobsDefinition INSTANCE = EventHandlerDefinition.INSTANCE;
}
