/*
 * Draft-change callback that ObserveMetaTask subscribes for one meta. Given an id and a
 * MessageDraft, it asks runIfChanged, keyed by this lambda's captured metaId, to run a
 * SendDraftAction built from the received id and draft.
 */
package app.tickets.orchestrator;

import org.talnefen.messenger.database.database.MessageDraft;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class SendDraftLambda extends Lambda implements Function2 {
    public final TicketsOrchestrator orchestrator;
    public final long metaId;

    public SendDraftLambda(TicketsOrchestrator orchestrator, long metaId) {
        super(2);
        this.orchestrator = orchestrator;
        this.metaId = metaId;
    }

    @Override
    public Object invoke(Object id, Object pr) {
        // The first argument may be any Number; it is widened to long before use.
        long draftId = ((Number)id).longValue();
        MessageDraft draft = (MessageDraft) pr;

        TicketsOrchestrator orchestrator = this.orchestrator;
        long metaId = this.metaId;

        // The hash comparison uses the captured metaId, while the action itself works on the
        // received id.
        orchestrator.runIfChanged(
            metaId,
            new SendDraftAction(draftId, draft, orchestrator)
        );
        return Unit.INSTANCE;
    }
}
