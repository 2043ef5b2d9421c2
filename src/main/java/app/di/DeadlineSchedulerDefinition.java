package app.di;

import kotlin.jvm.functions.Function2;

/**
 * The name App's Koin modules give the definition that MessageSenderDefinition builds.
 */
public interface DeadlineSchedulerDefinition extends Function2 {
    DeadlineSchedulerDefinition INSTANCE = MessageSenderDefinition.INSTANCE;
}
