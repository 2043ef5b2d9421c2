package app.di;

import app.context.ContextHolder;
import b.e.b.k.DefinitionParameters;
import b.e.b.n.Scope;
import w.p.b.Function2;
import w.p.c.Intrinsics;
import w.p.c.Lambda;

public final class ContextHolderDefinition extends Lambda implements Function2 {
    public static final ContextHolderDefinition INSTANCE = new ContextHolderDefinition();

    public ContextHolderDefinition() {
        super(2);
    }

    /**
     * Creates a fresh ContextHolder on each call. The scope and parameters must be non-null but
     * are unused.
     */
    @Override
    public Object invoke(Object receiver, Object parameters) {
        Scope $this$single = (Scope) receiver;
        DefinitionParameters it = (DefinitionParameters) parameters;
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new ContextHolder();
    }
}
