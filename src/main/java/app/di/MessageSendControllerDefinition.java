/*
 * Koin definition lambda for the message send controller. Each invocation returns a newly
 * constructed MessageSendController.
 */
package app.di;

import app.chat.send.MessageSendController;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class MessageSendControllerDefinition extends Lambda implements Function2, TaskSyncOperationsDefinition {
    public static final MessageSendControllerDefinition INSTANCE = new MessageSendControllerDefinition();

    public MessageSendControllerDefinition() {
        super(2);
    }

    @Override
    public Object invoke(Object receiver, Object parameters) {
        Scope $this$single = (Scope) receiver;
        DefinitionParameters it = (DefinitionParameters) parameters;
        // The receiver scope and the parameters are checked for null and then discarded. The
        // controller is built the same way whatever scope resolves it.
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new MessageSendController();
    }
}
