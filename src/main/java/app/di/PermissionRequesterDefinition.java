package app.di;

import app.features.permission.PermissionRequesterImpl;
import b.e.b.k.DefinitionParameters;
import b.e.b.n.Scope;
import w.p.b.Function2;
import w.p.c.Intrinsics;
import w.p.c.Lambda;

public final class PermissionRequesterDefinition extends Lambda implements Function2 {
    public static final PermissionRequesterDefinition INSTANCE = new PermissionRequesterDefinition();

    public PermissionRequesterDefinition() {
        super(2);
    }

    /**
     * Each call builds a new PermissionRequesterImpl. The scope and parameters must be non-null
     * and are otherwise ignored, so nothing is resolved from them.
     */
    @Override
    public Object invoke(Object receiver, Object parameters) {
        Scope $this$single = (Scope) receiver;
        DefinitionParameters it = (DefinitionParameters) parameters;
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new PermissionRequesterImpl();
    }
}
