/*
 * Visibility predicate that answers false for every index, so resolveHolder returns cached or
 * placeholder states without refreshing them. prepareMetas uses the shared INSTANCE for its first
 * pass.
 */
package app.tickets.orchestrator;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class NeverVisible extends Lambda implements Function1 {
    public static final NeverVisible INSTANCE = new NeverVisible();

    public NeverVisible() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        ((Number) obj).intValue();
        return Boolean.FALSE;
    }
}
