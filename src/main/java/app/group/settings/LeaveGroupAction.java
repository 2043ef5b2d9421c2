/*
 * Function0 that leaves the group through the presenter held in the given view's pr field, doing
 * nothing when that field is null at invoke time.
 */
package app.group.settings;

import org.talnefen.messenger.activity.groupsettings.GroupSettingsView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LeaveGroupAction extends Lambda implements Function0 {

    public final GroupSettingsView groupSettingsView;

    public LeaveGroupAction(GroupSettingsView view) {
        super(0);
        this.groupSettingsView = view;
    }

    @Override
    public Object invoke() {
        GroupSettingsPresenterView presenter = groupSettingsView.pr;
        if (presenter != null) {
            presenter.leaveGroup();
        }
        return Unit.INSTANCE;
    }
}
