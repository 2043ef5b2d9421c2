/*
 * Forwards a tap to the screen's presenter as openAddMemberScreen. The presenter is read from the
 * view's pr field at click time, not when the listener is built.
 */
package app.group.settings;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import org.talnefen.messenger.activity.groupsettings.GroupSettingsView;

/**
 * Передаёт нажатие в presenter экрана: openAddMemberScreen
 */
final public class SecondActionClickListener implements View.OnClickListener {
    public final GroupSettingsView view;

    @Override
    public final void onClick(View v) {
        GroupSettingsView view = this.view;
        int array0 = GroupSettingsView.NO_REQUEST;

        Intrinsics.checkNotNullParameter(view, "this$0");
        GroupSettingsPresenterView ps = view.pr;
        // When pr is null, the click is ignored.
        if (ps != null) {
            ps.openAddMemberScreen();
        }
    }

    public SecondActionClickListener(GroupSettingsView view) {
        this.view = view;
    }
}
