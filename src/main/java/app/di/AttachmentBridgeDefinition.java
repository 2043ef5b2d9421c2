/*
 * Koin definition lambda that builds the attachment bridge. Every invocation creates a fresh
 * AttachmentBridge without reading anything from the scope.
 */
package app.di;

import app.api.AttachmentBridge;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class AttachmentBridgeDefinition extends Lambda implements Function2, ChainStoreDefinition {
    public static final AttachmentBridgeDefinition INSTANCE = new AttachmentBridgeDefinition();

    public AttachmentBridgeDefinition() {
        super(2);
    }

    @Override
    public Object invoke(Object receiver, Object parameters) {
        Scope $this$single = (Scope) receiver;
        DefinitionParameters it = (DefinitionParameters) parameters;
        // A null argument fails these checks with an exception. Whether the created bridge is
        // shared across callers depends only on how this lambda is registered.
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new AttachmentBridge();
    }
}
