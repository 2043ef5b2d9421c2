/*
 * Returns true exactly when the given ApiTask's taskAddress matches expectedType. Mode 1 validates
 * that the argument is non-null first, mode 0 does not, and other modes throw
 * NullPointerException.
 */
package unnamed;

import app.network.task.ApiTask;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ItemTypePredicate extends Lambda implements Function1 {
    public final int mode;
    public final int expectedType;

    @Override
    public final Object invoke(final Object obj) {
        if (mode != 0) {
            if (mode == 1) {
                final ApiTask it = (ApiTask)obj;
                // Null input is rejected here with an error naming "it"; a non-ApiTask argument
                // fails earlier, at the cast.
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

    public ItemTypePredicate(final int mode, final int expectedType) {
        super(1);
        this.mode = mode;
        this.expectedType = expectedType;
    }
}
