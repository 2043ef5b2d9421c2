/*
 * Predicate over ApiTask that returns true only when the task's taskAddress equals expectedType.
 * Mode 1 first checks that the argument is non-null, mode 0 casts it directly, and any other mode
 * throws NullPointerException.
 */
package unnamed;

import app.network.task.ApiTask;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ItemTypeFilter extends Lambda implements Function1 {
    public final int mode;
    public final int expectedType;

    @Override
    public final Object invoke(final Object obj) {
        if (mode != 0) {
            if (mode == 1) {
                final ApiTask it = (ApiTask)obj;
                // A null argument fails here with an exception naming "it", while in mode 0 it
                // would fail on the field read instead.
                Intrinsics.checkNotNullParameter(it, "it");
                if (it.taskAddress == expectedType) {
                    return true;
                }
                return false;
            }
            throw null;
        }
        if (((ApiTask)obj).taskAddress == expectedType) {
            return true;
        }
        return false;
    }

    public ItemTypeFilter(final int mode, final int expectedType) {
        super(1);
        this.mode = mode;
        this.expectedType = expectedType;
    }
}
