/*
 * Membership predicate used by RetrySendErrorCallback that is true only when the membership's
 * status equals 3; INSTANCE is a shared stateless instance.
 */
package app.session.send;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.talnefen.messenger.database.database.Membership;

public final class StatusThreeFilter extends Lambda<Boolean> implements Function1<Membership, Boolean> {
    public static final StatusThreeFilter INSTANCE = new StatusThreeFilter();

    public StatusThreeFilter() {
        super(1);
    }

    @Override // kotlin.jvm.functions.Function1
    public Boolean invoke(Membership membership) {
        // A null membership throws instead of returning false.
        Intrinsics.checkNotNullParameter(membership, "it");
        return Boolean.valueOf(membership.getStatus() == 3);
    }
}
