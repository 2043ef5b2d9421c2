/*
 * Koin definition lambda that builds the database service from the App object it was given at
 * construction.
 */
package app.di;

import messenger.database.service.DaoDatabaseService;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.talnefen.messenger.app.App;

public final class DatabaseServiceDefinition extends Lambda implements Function2 {
    public final App app;

    public DatabaseServiceDefinition(App app) {
        super(2);
        this.app = app;
    }

    @Override
    public Object invoke(Object receiver, Object parameters) {
        Scope $this$single = (Scope) receiver;
        DefinitionParameters it = (DefinitionParameters) parameters;
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // Every invocation builds a new DaoDatabaseService over the same App object. The scope and
        // parameters only have to pass the null checks above.
        return new DaoDatabaseService(this.app);
    }
}
