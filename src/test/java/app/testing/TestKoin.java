/*
 * Builds one Koin module per start: start registers a ContextProvider for the given context plus
 * each type and instance pair, then starts Koin with that module, and stop has to run before start
 * is called again.
 */
package app.testing;

import android.content.Context;

import app.context.ContextProvider;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import org.koin.core.context.ContextFunctionsKt;
import org.koin.core.context.GlobalContext;
import org.koin.core.definition.Definitions;
import org.koin.core.definition.Options;
import org.koin.core.module.Module;

/** Starts Koin for a test with the given objects (type, instance pairs) and a ContextProvider on the context. */
public final class TestKoin {
    private TestKoin() {}

    public static void start(Context context, Object... typesAndInstances) {
        Module module = new Module(false, false);
        ContextProvider provider = new ContextProvider() {
            @Override public void setContext(Context someContext) {}
            @Override public Context getContext() { return context; }
        };
        single(module, ContextProvider.class, provider);
        // Arguments come in pairs, a Class then its instance; an odd count fails with an index
        // error, and a non-Class in an even slot fails with a cast error.
        for (int i = 0; i < typesAndInstances.length; i += 2) {
            single(module, (Class<?>) typesAndInstances[i], typesAndInstances[i + 1]);
        }
        ContextFunctionsKt.startKoin(new GlobalContext(), app -> {
            app.modules(module);
            return Unit.INSTANCE;
        });
    }

    private static void single(Module module, Class<?> type, Object instance) {
        // The definition ignores scope and parameters and returns the same instance each time it
        // is resolved.
        single(module, type, (scope, parameters) -> instance);
    }

    /** Adds to the module a single of the type made by the definition, also found under the other types. */
    public static void single(Module module, Class<?> type, Function2<?, ?, ?> definition, Class<?>... also) {
        List<KClass<?>> secondary = new ArrayList<>();
        for (Class<?> other : also) {
            secondary.add(Reflection.getOrCreateKotlinClass(other));
        }
        // Saved in the module's root scope with no qualifier and with the extra types as secondary
        // ones, so resolving any of those classes reaches the same single.
        module.getRootScope().save(Definitions.INSTANCE.createSingle(Reflection.getOrCreateKotlinClass(type), null,
                (Function2) definition, module.getRootScope(), new Options(false, false), secondary), false);
    }

    public static void stop() {
        ContextFunctionsKt.stopKoin();
    }
}
