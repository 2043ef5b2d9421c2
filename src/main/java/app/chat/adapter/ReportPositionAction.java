/*
 * Callback after a resend: tells the adapter's status listener, if present, that the row at the
 * captured position for this meta id should update, with both flags false.
 */
package app.chat.adapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.talnefen.messenger.database.database.Meta;

public final class ReportPositionAction extends Lambda implements Function0 {
    public final BaseListAdapter adapter;
    public final int position;
    public final Meta meta;

    public ReportPositionAction(BaseListAdapter adapter, int position, Meta meta) {
        super(0);
        this.adapter = adapter;
        this.position = position;
        this.meta = meta;
    }

    @Override
    public Object invoke() {
        final StatusListener listener = adapter.statusListener;
        if (listener != null) {
            // The position is the value from dispatch time, even if the list has changed since.
            listener.onMetaUpdated(position, meta.getId(), false, false);
        }
        return Unit.INSTANCE;
    }
}
