package app.di;

import kotlin.jvm.functions.Function2;

/**
 * The name App's Koin modules give the definition that MessageSendControllerDefinition builds.
 */
public interface TaskSyncOperationsDefinition extends Function2 {
    TaskSyncOperationsDefinition INSTANCE = MessageSendControllerDefinition.INSTANCE;
}
