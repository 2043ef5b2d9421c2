/*
 * Wraps a Kotlin Lazy built from the initializer so a property delegate can read it through
 * getValue2. The initializer runs on the first read, and later reads return the cached value.
 */
package app.core;

import java.util.concurrent.atomic.AtomicReference;

import kotlin.LazyKt;
import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KProperty;

public final class SafeLazy<T> {
    public final Function0<T> initializer;

    public final AtomicReference<Lazy<T>> lazyRef = new AtomicReference<>();

    public SafeLazy(Function0<? extends T> initializer) {
        Intrinsics.checkNotNullParameter(initializer, "initializer");

        this.initializer = (Function0<T>) initializer;
        // LazyKt.lazy without a mode is synchronized, so concurrent first reads run the
        // initializer once.
        this.lazyRef.set(LazyKt.lazy(this.initializer));
    }

    /**
     * The property is only null-checked; every property that asks gets the same value.
     */
    public final Object getValue2(KProperty property) {
        Intrinsics.checkNotNullParameter(property, "property");
        Object obj = this.lazyRef.get();
        Intrinsics.checkNotNullExpressionValue(obj, "lazyRef.get()");
        return ((Lazy) obj).getValue();
    }
}
