/*
 * Predicate over Membership that returns true for any membership it receives; INSTANCE is a single
 * shared instance, since the class holds no state.
 */
package app.session.send;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.talnefen.messenger.database.database.Membership;

public final class AlwaysTrueFilter extends Lambda<Boolean> implements Function1<Membership, Boolean> {
    public static final AlwaysTrueFilter INSTANCE = new AlwaysTrueFilter();

    public AlwaysTrueFilter() {
        super(1);
    }

    @Override // kotlin.jvm.functions.Function1
    public Boolean invoke(Membership membership) {
        // A null argument throws here before the constant true is returned.
        Intrinsics.checkNotNullParameter(membership, "it");
        return Boolean.TRUE;
    }
}
