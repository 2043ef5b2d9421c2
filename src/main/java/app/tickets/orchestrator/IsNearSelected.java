/*
 * Predicate over list indexes that tells resolveHolder whether a position counts as visible.
 * PrepareMetaJob passes it so that metas near the current tab's stored position get refreshed
 * states.
 */
package app.tickets.orchestrator;

import app.ticket.list.TabKeyProvider;

import java.util.Map;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class IsNearSelected extends Lambda implements Function1 {
    public final TicketsOrchestrator orchestrator;

    public IsNearSelected(TicketsOrchestrator orchestrator) {
        super(1);
        this.orchestrator = orchestrator;
    }

    @Override
    public Object invoke(Object obj) {
        int index = ((Number) obj).intValue();
        Map<String, Integer> hashMap = orchestrator.positions;
        // True up to two positions past the stored position of the current tab
        Integer num = hashMap.get(TabKeyProvider.INSTANCE.getKey());
        // With a stored position of 5 for the current tab key, every index up to 7, including 0,
        // gives true. With no stored position, every index gives false.
        if (num != null && index <= num + 2) {
            return true;
        } else {
            return false;
        }
    }
}
