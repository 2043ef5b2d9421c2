/*
 * Callback after closing a ticket: sets the captured meta's status id to 3 in place, then passes
 * the same meta to onMetaSaved of the adapter's status listener, if one is set.
 */
package app.chat.adapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.talnefen.messenger.database.database.Meta;

public final class StatusThreeDraftAction extends Lambda implements Function0 {
    public final Meta meta;
    public final BaseListAdapter adapter;

    public StatusThreeDraftAction(Meta meta, BaseListAdapter adapter) {
        super(0);
        this.meta = meta;
        this.adapter = adapter;
    }

    @Override
    public Object invoke() {
        meta.setStatusId(3);
        final StatusListener listener = adapter.statusListener;
        if (listener != null) {
            listener.onMetaSaved(meta);
        }
        return Unit.INSTANCE;
    }
}
