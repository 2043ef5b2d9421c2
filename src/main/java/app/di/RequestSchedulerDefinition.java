/*
 * Koin definition lambda for the request scheduler. It constructs a new RequestScheduler each time
 * it is invoked.
 */
package app.di;

import app.api.RequestScheduler;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class RequestSchedulerDefinition extends Lambda implements Function2, TaskQueueDefinition {
    public static final RequestSchedulerDefinition INSTANCE = new RequestSchedulerDefinition();

    public RequestSchedulerDefinition() {
        super(2);
    }

    @Override
    public Object invoke(Object receiver, Object parameters) {
        Scope $this$single = (Scope) receiver;
        DefinitionParameters it = (DefinitionParameters) parameters;
        // Either argument being null makes these checks throw. Otherwise both are ignored, and the
        // scheduler receives no constructor arguments.
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new RequestScheduler();
    }
}
