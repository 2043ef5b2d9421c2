/*
 * Reads one view from an f owner. Mode 0 takes field b of d0 and raises the uninitialized-property
 * error for "layoutBinding" if d0 is null. Modes 1 and 2 take fields b and c of e0 and return null
 * when e0 is null. Any other mode throws NullPointerException.
 */
package unnamed;

import s.o.a.f;
import s.o.a.p.a;
import s.o.a.p.b_2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class LayoutViewGetter extends Lambda implements Function0 {
    public final int mode;
    public final Object owner;

    @Override
    public final Object invoke() {
        if (mode != 0) {
            if (mode != 1) {
                if (mode == 2) {
                    // e0 is read fresh on each call, so the result follows whatever e0 holds at
                    // that moment.
                    final a binding = ((f)owner).e0;
                    if (binding != null) {
                        return binding.c;
                    }
                    return null;
                }
                throw null;
            }
            final a binding2 = ((f)owner).e0;
            if (binding2 != null) {
                return binding2.b;
            }
            return null;
        }
        else {
            final b_2 layoutBinding = ((f)owner).d0;
            if (layoutBinding != null) {
                return layoutBinding.b;
            }
            Intrinsics.throwUninitializedPropertyAccessException("layoutBinding");
            throw null;
        }
    }

    public LayoutViewGetter(final int mode, final Object owner) {
        super(0);
        this.mode = mode;
        this.owner = owner;
    }
}
