/*
 * Runnable that, when run, scrolls the view's scrollView back to position (0, 0).
 */
package app.group.settings;

import androidx.biometric.R;
import androidx.core.widget.NestedScrollView;

import kotlin.jvm.internal.Intrinsics;

import org.talnefen.messenger.activity.groupsettings.GroupSettingsView;

final public class ScrollToTopRunnable implements Runnable {
    public final GroupSettingsView view;

    @Override
    public final void run() {
        GroupSettingsView view = this.view;
        int array0 = GroupSettingsView.NO_REQUEST;

        Intrinsics.checkNotNullParameter(view, "this$0");

        // findViewById returns null when no view has this id, and the scrollTo call then throws.
        NestedScrollView sv = view.findViewById(R.id.scrollView);
        sv.scrollTo(0, 0);
    }

    public ScrollToTopRunnable(GroupSettingsView view) {
        this.view = view;
    }
}
