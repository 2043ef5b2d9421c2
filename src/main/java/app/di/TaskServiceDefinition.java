package app.di;

import kotlin.jvm.functions.Function2;

/**
 * The name App's Koin modules give the definition that TaskManagerDefinition builds.
 */
public interface TaskServiceDefinition extends Function2 {
    TaskServiceDefinition INSTANCE = TaskManagerDefinition.INSTANCE;
}
