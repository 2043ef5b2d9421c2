/*
 * Koin definition lambda that builds the mention processor. It creates a new MentionProcessor
 * whenever Koin invokes it.
 */
package app.di;

import app.mentions.MentionProcessor;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class MentionProcessorDefinition extends Lambda implements Function2, MessageFormatterDefinition {
    public static final MentionProcessorDefinition INSTANCE = new MentionProcessorDefinition();

    public MentionProcessorDefinition() {
        super(2);
    }

    @Override
    public Object invoke(Object receiver, Object parameters) {
        Scope $this$single = (Scope) receiver;
        DefinitionParameters it = (DefinitionParameters) parameters;
        // A null scope or null parameters fail these checks. Neither argument reaches the
        // processor, which is built with no constructor arguments.
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new MentionProcessor();
    }
}
