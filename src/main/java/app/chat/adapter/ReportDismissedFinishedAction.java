package app.chat.adapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.talnefen.messenger.database.database.Meta;

/**
 * Callback used after retryUpload. Like the draft variant, it reports with
 * onlyPlayButton true and async false, using the captured position.
 */
public final class ReportDismissedFinishedAction extends Lambda implements Function0 {
    public final BaseListAdapter adapter;
    public final int position;
    public final Meta meta;

    public ReportDismissedFinishedAction(BaseListAdapter adapter, int position, Meta meta) {
        super(0);
        this.adapter = adapter;
        this.position = position;
        this.meta = meta;
    }

    @Override
    public Object invoke() {
        final StatusListener listener = adapter.statusListener;
        if (listener != null) {
            listener.onMetaUpdated(position, meta.getId(), false, true);
        }
        return Unit.INSTANCE;
    }
}
