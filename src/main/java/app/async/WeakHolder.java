/*
 * Wraps a WeakReference so tasks and postIfAlive share one handle to a target that can still be
 * garbage-collected.
 */
package app.async;

import java.lang.ref.WeakReference;

import kotlin.jvm.internal.Intrinsics;

public final class WeakHolder<T> {
    public final WeakReference<T> ref;

    public WeakHolder(WeakReference<T> weakRef) {
        Intrinsics.checkNotNullParameter(weakRef, "weakRef");
        this.ref = weakRef;
    }
}
