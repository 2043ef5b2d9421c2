/*
 * Koin definition lambda that produces the toast maker. It constructs a new ToastMaker on each
 * invocation.
 */
package app.di;

import app.ui.dialog.ToastMaker;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ToastMakerDefinition extends Lambda implements Function2, ToastFactoryDefinition {
    public static final ToastMakerDefinition INSTANCE = new ToastMakerDefinition();

    public ToastMakerDefinition() {
        super(2);
    }

    @Override
    public Object invoke(Object receiver, Object parameters) {
        Scope $this$single = (Scope) receiver;
        DefinitionParameters it = (DefinitionParameters) parameters;
        // These checks throw for a null scope or null parameters. After that, both arguments are
        // ignored when creating the toast maker.
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new ToastMaker();
    }
}
