/*
 * Koin definition lambda that exposes the static MessageSender.instance rather than creating a
 * sender of its own.
 */
package app.di;

import app.messaging.sender.MessageSender;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class MessageSenderDefinition extends Lambda implements Function2, DeadlineSchedulerDefinition {
    public static final MessageSenderDefinition INSTANCE = new MessageSenderDefinition();

    public MessageSenderDefinition() {
        super(2);
    }

    @Override
    public Object invoke(Object receiver, Object parameters) {
        Scope $this$single = (Scope) receiver;
        DefinitionParameters it = (DefinitionParameters) parameters;
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // The static field is returned directly, so every invocation yields the same object. If
        // that field is unset at resolution time, the result is null.
        return MessageSender.instance;
    }
}
