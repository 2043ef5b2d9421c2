package app.di;

import app.attachment.upload.DraftSender;
import b.e.b.k.DefinitionParameters;
import b.e.b.n.Scope;
import w.p.b.Function2;
import w.p.c.Intrinsics;
import w.p.c.Lambda;

public final class DraftSenderDefinition extends Lambda implements Function2 {
    public static final DraftSenderDefinition INSTANCE = new DraftSenderDefinition();

    public DraftSenderDefinition() {
        super(2);
    }

    /**
     * Returns a fresh DraftSender per call. The scope and parameters are null-checked and
     * otherwise ignored.
     */
    @Override
    public Object invoke(Object receiver, Object parameters) {
        Scope $this$single = (Scope) receiver;
        DefinitionParameters it = (DefinitionParameters) parameters;
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new DraftSender();
    }
}
