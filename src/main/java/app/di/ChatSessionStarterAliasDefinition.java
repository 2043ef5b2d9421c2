/*
 * Koin definition lambda that returns a ChatSessionStarter supplied by whoever constructs it, so a
 * caller can register an instance it has already built.
 */
package app.di;

import app.chat.session.ChatSessionStarter;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ChatSessionStarterAliasDefinition extends Lambda implements Function2 {
    public final ChatSessionStarter instance;

    public ChatSessionStarterAliasDefinition(ChatSessionStarter instance) {
        super(2);
        this.instance = instance;
    }

    @Override
    public Object invoke(Object receiver, Object parameters) {
        Scope $this$single = (Scope) receiver;
        DefinitionParameters it = (DefinitionParameters) parameters;
        // The arguments are null-checked but otherwise unused. Each call returns the same captured
        // object directly, with no copy made.
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return this.instance;
    }
}
