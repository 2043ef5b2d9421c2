/*
 * Reads a text view from an f owner's e0 object on each call: mode 0 returns its g field and mode
 * 1 its h field, and either returns null when e0 is null. Other modes throw NullPointerException.
 */
package unnamed;

import androidx.appcompat.widget.AppCompatTextView;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import s.o.a.f;
import s.o.a.p.a;

public final class TextViewGetter extends Lambda implements Function0 {
    public final int mode;
    public final Object owner;

    @Override
    public final Object invoke() {
        if (mode != 0) {
            if (mode == 1) {
                // A null e0 yields null here rather than an error, unlike the d0 getters, which
                // raise the uninitialized-property error for "layoutBinding".
                final a binding = ((f)owner).e0;
                AppCompatTextView appCompatTextView;
                if (binding != null) {
                    appCompatTextView = binding.h;
                }
                else {
                    appCompatTextView = null;
                }
                return appCompatTextView;
            }
            throw null;
        }
        final a binding2 = ((f)owner).e0;
        AppCompatTextView appCompatTextView2;
        if (binding2 != null) {
            appCompatTextView2 = binding2.g;
        }
        else {
            appCompatTextView2 = null;
        }
        return appCompatTextView2;
    }

    public TextViewGetter(final int mode, final Object owner) {
        super(0);
        this.mode = mode;
        this.owner = owner;
    }
}
