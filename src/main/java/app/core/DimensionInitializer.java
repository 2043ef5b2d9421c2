/*
 * Initializers for the two pixel heights that AttachmentSizer needs. Kind 0 yields the platform
 * status_bar_height dimension and kind 1 the platform action_bar_size dimension, each read from
 * the Context that Koin supplies through KoinHolder. If the resource is not found, the status bar
 * height is 0 and the toolbar height falls back to 56dp at system density.
 */
package app.core;

import android.content.res.Resources;

import app.di.KoinHolder;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DimensionInitializer extends Lambda implements Function0 {
    public static final DimensionInitializer statusBarInitializer = new DimensionInitializer(0);
    public static final DimensionInitializer toolbarInitializer = new DimensionInitializer(1);
    // 0 — высота статус-бара, 1 — высота тулбара
    public final int kind;

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                AttachmentSizer sizer = AttachmentSizer.INSTANCE;
                int resId = KoinHolder.getContextProvider(sizer).getContext().getResources()
                        .getIdentifier("status_bar_height", "dimen", "android");
                return resId > 0
                        ? KoinHolder.getContextProvider(sizer).getContext().getResources().getDimensionPixelSize(resId)
                        : 0;
            }
            case 1: {
                AttachmentSizer sizer = AttachmentSizer.INSTANCE;
                int resId = KoinHolder.getContextProvider(sizer).getContext().getResources()
                        .getIdentifier("action_bar_size", "dimen", "android");
                return resId > 0
                        ? KoinHolder.getContextProvider(sizer).getContext().getResources().getDimensionPixelSize(resId)
                        : (int) (56 * Resources.getSystem().getDisplayMetrics().density);
            }
        }

        // Any other kind reaches this line, and throw null raises a NullPointerException.
        throw null;
    }

    /**
     * super(0) gives the lambda an arity of zero, matching Function0.
     */
    public DimensionInitializer(int kind) {
        super(0);
        this.kind = kind;
    }
}
