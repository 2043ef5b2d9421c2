/*
 * Runnable that RequestThrottle posts to its Handler, so that a later tick calls drainQueue again
 * on the same throttle.
 */
package app.core2;

import kotlin.jvm.internal.Intrinsics;

public final class CacheRunnable implements Runnable {

    public final RequestThrottle cache;

    public CacheRunnable(RequestThrottle cache) {
        this.cache = cache;
    }

    @Override
    public final void run() {
        RequestThrottle cache = this.cache;
        // Throws NullPointerException here if the runnable was built with a null throttle.
        Intrinsics.checkNotNullParameter(cache, "this$0");
        cache.drainQueue();
    }
}
