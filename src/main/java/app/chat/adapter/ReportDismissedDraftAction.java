/*
 * Callback after archiving a ticket: reports the captured position and meta id to the adapter's
 * status listener, when one is set, with async false and onlyPlayButton true.
 */
package app.chat.adapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.talnefen.messenger.database.database.Meta;

public final class ReportDismissedDraftAction extends Lambda implements Function0 {
    public final BaseListAdapter adapter;
    public final int position;
    public final Meta meta;

    public ReportDismissedDraftAction(BaseListAdapter adapter, int position, Meta meta) {
        super(0);
        this.adapter = adapter;
        this.position = position;
        this.meta = meta;
    }

    @Override
    public Object invoke() {
        // This is read when the callback runs, not when it was built.
        final StatusListener listener = adapter.statusListener;
        if (listener != null) {
            listener.onMetaUpdated(position, meta.getId(), false, true);
        }
        return Unit.INSTANCE;
    }
}
