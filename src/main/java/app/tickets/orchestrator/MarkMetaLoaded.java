/*
 * Deferred action that sets the cached state flag of one meta to 1 in MetaCache. reloadMeta hands
 * it to runIfChanged, so it runs only when the draft hash differs.
 */
package app.tickets.orchestrator;

import app.chat.model.MetaCache;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class MarkMetaLoaded extends Lambda implements Function0 {
    public final long metaId;

    public MarkMetaLoaded(long metaId) {
        super(0);
        this.metaId = metaId;
    }

    @Override
    public Object invoke() {
        MetaCache cache = MetaCache.INSTANCE;
        cache.updateState(metaId, 1);
        return Unit.INSTANCE;
    }
}
