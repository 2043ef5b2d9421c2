package app.di;

import app.attachments.events.CipherService;
import b.e.b.k.DefinitionParameters;
import b.e.b.n.Scope;
import w.p.b.Function2;
import w.p.c.Intrinsics;
import w.p.c.Lambda;

public final class CipherServiceDefinition extends Lambda implements Function2 {
    public static final CipherServiceDefinition INSTANCE = new CipherServiceDefinition();

    public CipherServiceDefinition() {
        super(2);
    }

    /**
     * Builds a fresh CipherService every time. Both arguments must be non-null and are otherwise
     * unused.
     */
    @Override
    public Object invoke(Object receiver, Object parameters) {
        Scope $this$single = (Scope) receiver;
        DefinitionParameters it = (DefinitionParameters) parameters;
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new CipherService();
    }
}
