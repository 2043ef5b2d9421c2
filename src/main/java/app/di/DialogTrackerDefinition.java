package app.di;

import app.ui.dialog.DialogTracker;
import b.e.b.k.DefinitionParameters;
import b.e.b.n.Scope;
import w.p.b.Function2;
import w.p.c.Intrinsics;
import w.p.c.Lambda;

public final class DialogTrackerDefinition extends Lambda implements Function2 {
    public static final DialogTrackerDefinition INSTANCE = new DialogTrackerDefinition();

    public DialogTrackerDefinition() {
        super(2);
    }

    /**
     * Every call creates a fresh DialogTracker. The non-null scope and parameters are required but
     * never read.
     */
    @Override
    public Object invoke(Object receiver, Object parameters) {
        Scope $this$single = (Scope) receiver;
        DefinitionParameters it = (DefinitionParameters) parameters;
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new DialogTracker();
    }
}
