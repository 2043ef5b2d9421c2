/*
 * Koin definition lambda that creates the sync manager. A new SyncManager is returned on every
 * invocation.
 */
package app.di;

import app.sync.SyncManager;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SyncManagerDefinition extends Lambda implements Function2 {
    public static final SyncManagerDefinition INSTANCE = new SyncManagerDefinition();

    public SyncManagerDefinition() {
        super(2);
    }

    @Override
    public Object invoke(Object receiver, Object parameters) {
        Scope $this$single = (Scope) receiver;
        DefinitionParameters it = (DefinitionParameters) parameters;
        // The scope and the parameters are null-checked and otherwise unused. Nothing from the
        // resolving scope is injected into the manager.
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new SyncManager();
    }
}
