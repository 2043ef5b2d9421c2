/*
 * LiveData observer for one meta. On each change it rebuilds the cached state via updateMeta, then
 * passes the new meta to the listener's onNewMessages with null messages.
 */
package app.tickets.orchestrator;

import androidx.lifecycle.Observer;

import org.talnefen.messenger.database.database.Meta;

public final class MetaObserver<T> implements Observer<T> {
    public final TicketsOrchestrator orchestrator;
    public final long metaId;

    public MetaObserver(TicketsOrchestrator orchestrator, long metaId) {
        this.orchestrator = orchestrator;
        this.metaId = metaId;
    }

    @Override
    public final void onChanged(T t) {
        Meta it = (Meta) t;
        // A Throwable from updateMeta skips the listener call, and any Throwable from either step
        // is discarded instead of reaching LiveData.
        try {
            orchestrator.updateMeta(metaId);
            orchestrator.cacheController.onNewMessages(it, null);
        } catch (Throwable unused) {
        }
    }
}
