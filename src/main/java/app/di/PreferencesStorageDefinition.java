/*
 * Koin definition lambda for preferences storage. It returns a freshly constructed
 * PreferencesStorage whenever Koin calls it.
 */
package app.di;

import app.settings.PreferencesStorage;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PreferencesStorageDefinition extends Lambda implements Function2, AppSettingsDefinition {
    public static final PreferencesStorageDefinition INSTANCE = new PreferencesStorageDefinition();

    public PreferencesStorageDefinition() {
        super(2);
    }

    @Override
    public Object invoke(Object receiver, Object parameters) {
        Scope $this$single = (Scope) receiver;
        DefinitionParameters it = (DefinitionParameters) parameters;
        // A null scope or null parameters throw here. The storage object is created without
        // reading the scope, so the parameters make no difference.
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new PreferencesStorage();
    }
}
