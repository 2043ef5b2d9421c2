package app.di;

import kotlin.jvm.functions.Function2;

/**
 * The name App's Koin modules give the definition that RequestSchedulerDefinition builds.
 */
public interface TaskQueueDefinition extends Function2 {
    TaskQueueDefinition INSTANCE = RequestSchedulerDefinition.INSTANCE;
}
