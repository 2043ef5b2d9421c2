/*
 * Runnable that writes a formatted timestamp into the screen's search hint and then ends the
 * presenter's loading state.
 */
package app.contacts.chips;

import java.text.SimpleDateFormat;

import kotlin.jvm.internal.Intrinsics;

public final class TimestampFormatTask implements Runnable {
    public final long timestamp;
    public final SimpleDateFormat formatter;
    public final AbstractContactsPresenter presenter;

    @Override
    public final void run() {
        AbstractContactsPresenter presenter = this.presenter;
        SimpleDateFormat formatter = this.formatter;
        long timestamp = this.timestamp;
        Intrinsics.checkNotNullParameter(presenter, "this$0");
        Intrinsics.checkNotNullParameter(formatter, "$formatting");
        ContactsScreen view = presenter.getView();
        if (view != null) {
            // DateFormat.format accepts a Number as milliseconds since the epoch; for example, 0
            // with pattern HH:mm in UTC gives 00:00.
            String formatted = formatter.format(Long.valueOf(timestamp));
            Intrinsics.checkNotNullExpressionValue(formatted, "formatting.format(timestamp)");
            view.setSearchHint(formatted);
        }
        // Called whether or not a view exists, so loading ends even when there is no screen to
        // update.
        presenter.hideLoading();
    }

    public TimestampFormatTask(AbstractContactsPresenter presenter, SimpleDateFormat formatter, long timestamp) {
        this.presenter = presenter;
        this.formatter = formatter;
        this.timestamp = timestamp;
    }
}
