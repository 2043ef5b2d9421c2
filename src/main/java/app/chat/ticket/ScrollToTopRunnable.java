/*
 * Scrolls the settings container of a TicketSettingsView back to its top-left corner. The view is
 * looked up by R.id.settingsContainer on every run and cast to NestedScrollView, so the layout
 * must hold that id as a NestedScrollView; findViewById returns null otherwise. It changes a view,
 * so it must run on the UI thread.
 */
package app.chat.ticket;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;

import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.ticketsettings.TicketSettingsView;

import kotlin.jvm.internal.Intrinsics;

public final class ScrollToTopRunnable implements Runnable {

    public final TicketSettingsView view;

    @Override
    public final void run() {
        AppCompatActivity view = this.view;
        int defaultFlags2 = TicketSettingsView.defaultFlags2;
        Intrinsics.checkNotNullParameter(view, "this$0");
        NestedScrollView nestedScrollView = (NestedScrollView) view.findViewById(R.id.settingsContainer);
        nestedScrollView.scrollTo(0, 0);
    }

    public ScrollToTopRunnable(TicketSettingsView view) {
        this.view = view;
    }
}
