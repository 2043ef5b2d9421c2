package app.di;

import kotlin.jvm.functions.Function2;

/**
 * The name App's Koin modules give the definition that MentionProcessorDefinition builds.
 */
public interface MessageFormatterDefinition extends Function2 {
    MessageFormatterDefinition INSTANCE = MentionProcessorDefinition.INSTANCE;
}
