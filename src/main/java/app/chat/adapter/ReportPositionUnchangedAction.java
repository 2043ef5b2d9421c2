/*
 * Callback after restarting a ticket: passes the captured position and meta id to the adapter's
 * status listener, if one is set, with async and onlyPlayButton both false.
 */
package app.chat.adapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.talnefen.messenger.database.database.Meta;

public final class ReportPositionUnchangedAction extends Lambda implements Function0 {
    public final BaseListAdapter adapter;
    public final int position;
    public final Meta meta;

    public ReportPositionUnchangedAction(BaseListAdapter adapter, int position, Meta meta) {
        super(0);
        this.adapter = adapter;
        this.position = position;
        this.meta = meta;
    }

    @Override
    public Object invoke() {
        final StatusListener listener = adapter.statusListener;
        if (listener != null) {
            // The position is fixed at dispatch time and is not looked up again here.
            listener.onMetaUpdated(position, meta.getId(), false, false);
        }
        return Unit.INSTANCE;
    }
}
