/*
 * Wraps a nullable Runnable as a Kotlin Function0 for the confirm dialog's buttons: types 0 and 1
 * both run the target when it is not null and return Unit.
 */
package org.talnefen.messenger.activity.privatekeysettings;

public final class RunnableAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public final int type;
    public final Object target;

    public RunnableAction(int n, Object obj) {
        super(0);
        this.type = n;
        this.target = obj;
    }

    @Override
    public final Object invoke() {
        switch (this.type) {
            case 0: {
                // The target must be a Runnable, or this cast throws ClassCastException.
                final Runnable runnable = (Runnable) this.target;
                if (runnable != null) {
                    runnable.run();
                }
                return kotlin.Unit.INSTANCE;
            }
            case 1: {
                final Runnable runnable = (Runnable) this.target;
                if (runnable != null) {
                    runnable.run();
                }
                return kotlin.Unit.INSTANCE;
            }
            default: {
                // Any other type throws NullPointerException, so only 0 and 1 are usable.
                throw null;
            }
        }
    }
}
