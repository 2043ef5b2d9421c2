package app.di;

import app.DefaultDialogPresenter;

import kotlin.jvm.internal.Intrinsics;

/**
 * Returns a new DefaultDialogPresenter on each call. The arguments must be org.koin.core.scope.Scope and org.koin.core.parameter.DefinitionParameters
 * or the casts fail; neither is used otherwise.
 */
public final class AppDefinition extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2, DialogPresenterDefinition {
    public static final AppDefinition INSTANCE = new AppDefinition();

    public AppDefinition() {
        super(2);
    }

    @Override
    public Object invoke(Object o, Object o1) {
        org.koin.core.scope.Scope koinScope = (org.koin.core.scope.Scope) o;
        org.koin.core.parameter.DefinitionParameters parameters = (org.koin.core.parameter.DefinitionParameters) o1;
        Intrinsics.checkNotNullParameter(koinScope, "$this$single");
        Intrinsics.checkNotNullParameter(parameters, "it");
        return new DefaultDialogPresenter();
    }
}
