package app.core;

import java.util.concurrent.atomic.AtomicReference;

import s.j.a.c.c.n.IoUtils;
import w.Lazy;
import w.p.b.Function0;
import w.p.c.Intrinsics;
import w.t.KProperty;

/**
 * Holds the Lazy built from the initializer in an AtomicReference; each getValue2 call reads the
 * current reference, so a Lazy swapped into lazyRef is used on the next read.
 */
public final class SafeLazy<T> {
    public final Function0<T> initializer;

    public final AtomicReference<Lazy<T>> lazyRef = new AtomicReference<>();

    public SafeLazy(Function0<? extends T> initializer) {
        Intrinsics.e(initializer, "initializer");

        this.initializer = (Function0<T>) initializer;
        this.lazyRef.set(IoUtils.q1(this.initializer));
    }

    public final Object getValue2(KProperty property) {
        Intrinsics.e(property, "property");
        Object obj = this.lazyRef.get();
        Intrinsics.d(obj, "lazyRef.get()");
        return ((Lazy) obj).getValue();
    }
}
