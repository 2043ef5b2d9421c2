package app.di;

import app.api.AttachmentBridge;
import b.e.b.k.DefinitionParameters;
import b.e.b.n.Scope;
import w.p.b.Function2;
import w.p.c.Intrinsics;
import w.p.c.Lambda;

public final class AttachmentBridgeDefinition extends Lambda implements Function2 {
    public static final AttachmentBridgeDefinition INSTANCE = new AttachmentBridgeDefinition();

    public AttachmentBridgeDefinition() {
        super(2);
    }

    /**
     * Returns a fresh AttachmentBridge on each call. Both arguments are null-checked and then
     * unused.
     */
    @Override
    public Object invoke(Object receiver, Object parameters) {
        Scope $this$single = (Scope) receiver;
        DefinitionParameters it = (DefinitionParameters) parameters;
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new AttachmentBridge();
    }
}
