/*
 * Deferred action run when a meta's draft may have changed. It stores a PreparedDraft built from
 * the new MessageDraft on the cached state for draftId, if one exists, and then rebuilds that
 * state with updateMeta. SendDraftLambda passes it to runIfChanged, which invokes it only when the
 * draft hash differs.
 */
package app.tickets.orchestrator;

import app.chat.model.MetaCache;
import app.chat.model.PreparedDraft;
import app.chat.model.PreparedMeta;

import org.talnefen.messenger.database.database.MessageDraft;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SendDraftAction extends Lambda implements Function0 {
    public final long draftId;
    public final MessageDraft draft;
    public final TicketsOrchestrator orchestrator;

    public SendDraftAction(long draftId, MessageDraft draft, TicketsOrchestrator orchestrator) {
        super(0);
        this.draftId = draftId;
        this.draft = draft;
        this.orchestrator = orchestrator;
    }

    @Override
    public Object invoke() {
        // Any Throwable from the cache update or from updateMeta is discarded, so the action
        // always returns Unit.
        try {
            MetaCache cache = MetaCache.INSTANCE;
            long draftId = this.draftId;
            MessageDraft draft = this.draft;
            // draftId serves as the meta id for both the cache lookup and the updateMeta call
            // below.
            PreparedMeta prepared = cache.getState(draftId);
            if (prepared != null) {
                prepared.preparedDraft = new PreparedDraft(draft);
            }
            orchestrator.updateMeta(this.draftId);
        } catch (Throwable unused) {
        }

        return Unit.INSTANCE;
    }
}
