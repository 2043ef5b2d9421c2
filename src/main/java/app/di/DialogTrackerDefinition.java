/*
 * Koin definition lambda that produces the dialog tracker. It constructs a new DialogTracker
 * whenever Koin invokes it.
 */
package app.di;

import app.ui.dialog.DialogTracker;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DialogTrackerDefinition extends Lambda implements Function2, SettingsCacheDefinition {
    public static final DialogTrackerDefinition INSTANCE = new DialogTrackerDefinition();

    public DialogTrackerDefinition() {
        super(2);
    }

    @Override
    public Object invoke(Object receiver, Object parameters) {
        Scope $this$single = (Scope) receiver;
        DefinitionParameters it = (DefinitionParameters) parameters;
        // The receiver scope and the parameters are required to be non-null, but they contribute
        // nothing to the created tracker.
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new DialogTracker();
    }
}
