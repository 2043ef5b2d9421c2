/*
 * Koin definition lambda that builds the network TaskManager. It creates a new instance each time
 * Koin invokes it.
 */
package app.di;

import app.network.task2.TaskManager;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class TaskManagerDefinition extends Lambda implements Function2, TaskServiceDefinition {
    public static final TaskManagerDefinition INSTANCE = new TaskManagerDefinition();

    public TaskManagerDefinition() {
        super(2);
    }

    @Override
    public Object invoke(Object receiver, Object parameters) {
        Scope $this$single = (Scope) receiver;
        DefinitionParameters it = (DefinitionParameters) parameters;
        // A null argument throws at these checks. The manager is constructed without arguments, so
        // neither the scope nor the parameters affect it.
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new TaskManager();
    }
}
