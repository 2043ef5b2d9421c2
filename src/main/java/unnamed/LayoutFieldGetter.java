/*
 * Returns a field of the owner's d0 object, where the owner must be an f and d0 a b_2: mode 0
 * gives its c field and mode 1 its d field. A null d0 is not returned as null but raised as
 * Kotlin's uninitialized-property error for "layoutBinding"; any other mode throws
 * NullPointerException.
 */
package unnamed;

import s.o.a.f;
import s.o.a.p.b_2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class LayoutFieldGetter extends Lambda implements Function0 {
    public final int mode;
    public final Object owner;

    @Override
    public final Object invoke() {
        if (mode != 0) {
            if (mode != 1) {
                throw null;
            }
            final b_2 layoutBinding = ((f)owner).d0;
            if (layoutBinding != null) {
                return layoutBinding.d;
            }
            // This call always throws, so the throw null after it is never reached.
            Intrinsics.throwUninitializedPropertyAccessException("layoutBinding");
            throw null;
        }
        else {
            final b_2 layoutBinding2 = ((f)owner).d0;
            if (layoutBinding2 != null) {
                return layoutBinding2.c;
            }
            Intrinsics.throwUninitializedPropertyAccessException("layoutBinding");
            throw null;
        }
    }

    public LayoutFieldGetter(final int mode, final Object owner) {
        super(0);
        this.mode = mode;
        this.owner = owner;
    }
}
