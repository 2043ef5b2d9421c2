/*
 * Reads an image view from the owner, which must be an f: mode 0 returns the d field and mode 1
 * the e field of the owner's e0 object, or null when e0 is null; any other mode throws
 * NullPointerException.
 */
package unnamed;

import androidx.appcompat.widget.AppCompatImageView;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import s.o.a.f;
import s.o.a.p.a;

public final class ImageViewGetter extends Lambda implements Function0 {
    public final int mode;
    public final Object owner;

    @Override
    public final Object invoke() {
        if (mode != 0) {
            if (mode == 1) {
                // e0 is read on every call, so a value set or cleared later is seen by the next
                // invoke.
                final a binding = ((f)owner).e0;
                AppCompatImageView imageView;
                if (binding != null) {
                    imageView = binding.e;
                }
                else {
                    imageView = null;
                }
                return imageView;
            }
            throw null;
        }
        final a binding2 = ((f)owner).e0;
        AppCompatImageView imageView2;
        if (binding2 != null) {
            imageView2 = binding2.d;
        }
        else {
            imageView2 = null;
        }
        return imageView2;
    }

    public ImageViewGetter(final int mode, final Object owner) {
        super(0);
        this.mode = mode;
        this.owner = owner;
    }
}
