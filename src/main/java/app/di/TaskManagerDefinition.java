package app.di;

import app.network.task2.TaskManager;
import b.e.b.k.DefinitionParameters;
import b.e.b.n.Scope;
import w.p.b.Function2;
import w.p.c.Intrinsics;
import w.p.c.Lambda;

public final class TaskManagerDefinition extends Lambda implements Function2 {
    public static final TaskManagerDefinition INSTANCE = new TaskManagerDefinition();

    public TaskManagerDefinition() {
        super(2);
    }

    /**
     * Builds a new TaskManager on every invocation. Both arguments are required non-null and then
     * unused.
     */
    @Override
    public Object invoke(Object receiver, Object parameters) {
        Scope $this$single = (Scope) receiver;
        DefinitionParameters it = (DefinitionParameters) parameters;
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new TaskManager();
    }
}
