/*
 * Koin definition lambda that always hands back one ChatSessionStarter captured at construction,
 * rather than creating a new object per call.
 */
package app.di;

import app.chat.session.ChatSessionStarter;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ChatSessionStarterDefinition extends Lambda implements Function2 {
    /** App's module registers the ChatSessionStarter single with this one. */
    public static final ChatSessionStarterDefinition INSTANCE = new ChatSessionStarterDefinition(new ChatSessionStarter());

    /**
     * This field is fixed at construction. For INSTANCE it holds a ChatSessionStarter that is
     * built when this class is initialized.
     */
    public final ChatSessionStarter instance;

    public ChatSessionStarterDefinition(ChatSessionStarter instance) {
        super(2);
        this.instance = instance;
    }

    @Override
    public Object invoke(Object receiver, Object parameters) {
        Scope $this$single = (Scope) receiver;
        DefinitionParameters it = (DefinitionParameters) parameters;
        // These null checks guard only the arguments. The returned starter is the identical object
        // on every invocation, regardless of scope or parameters.
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return this.instance;
    }
}
