/*
 * Koin definition lambda that exposes the static ChatOrchestrator.instance, so it never constructs
 * an orchestrator itself.
 */
package app.di;

import app.ticket.chat.ChatOrchestrator;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ChatOrchestratorDefinition extends Lambda implements Function2 {
    public static final ChatOrchestratorDefinition INSTANCE = new ChatOrchestratorDefinition();

    public ChatOrchestratorDefinition() {
        super(2);
    }

    @Override
    public Object invoke(Object receiver, Object parameters) {
        Scope $this$single = (Scope) receiver;
        DefinitionParameters it = (DefinitionParameters) parameters;
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // The static field is returned as is, with no copy. Every invocation therefore gives the
        // same object, or null if that field has not been set.
        return ChatOrchestrator.instance;
    }
}
