/*
 * Koin definition lambda for the draft sender. Each invocation constructs a new DraftSender with
 * no arguments taken from the scope.
 */
package app.di;

import app.attachment.upload.DraftSender;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DraftSenderDefinition extends Lambda implements Function2, TicketSummaryDefinition {
    public static final DraftSenderDefinition INSTANCE = new DraftSenderDefinition();

    public DraftSenderDefinition() {
        super(2);
    }

    @Override
    public Object invoke(Object receiver, Object parameters) {
        Scope $this$single = (Scope) receiver;
        DefinitionParameters it = (DefinitionParameters) parameters;
        // A null scope or null parameters throw here. Otherwise both are unused, so every call
        // produces an equivalent, independently created sender.
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new DraftSender();
    }
}
