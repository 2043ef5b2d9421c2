/*
 * Koin definition lambda for the chat service. It returns a newly constructed ChatService on each
 * call.
 */
package app.di;

import app.api.ChatService;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ChatServiceDefinition extends Lambda implements Function2, ChainApiDefinition {
    public static final ChatServiceDefinition INSTANCE = new ChatServiceDefinition();

    public ChatServiceDefinition() {
        super(2);
    }

    @Override
    public Object invoke(Object receiver, Object parameters) {
        Scope $this$single = (Scope) receiver;
        DefinitionParameters it = (DefinitionParameters) parameters;
        // The scope and the parameters are only checked for null here; a null throws. Nothing from
        // either one is passed on to the service.
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new ChatService();
    }
}
