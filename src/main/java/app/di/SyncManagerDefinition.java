package app.di;

import app.sync.SyncManager;
import b.e.b.k.DefinitionParameters;
import b.e.b.n.Scope;
import w.p.b.Function2;
import w.p.c.Intrinsics;
import w.p.c.Lambda;

public final class SyncManagerDefinition extends Lambda implements Function2 {
    public static final SyncManagerDefinition INSTANCE = new SyncManagerDefinition();

    public SyncManagerDefinition() {
        super(2);
    }

    /**
     * Each call creates a new SyncManager. The scope and parameters are null-checked, then
     * ignored.
     */
    @Override
    public Object invoke(Object receiver, Object parameters) {
        Scope $this$single = (Scope) receiver;
        DefinitionParameters it = (DefinitionParameters) parameters;
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new SyncManager();
    }
}
