/*
 * Handles the leave-group button. Unless the screen is blocked, it builds a themed confirmation
 * dialog whose title, message and buttons come from the view's strings. Only the positive button
 * carries an action, LeaveGroupAction for this view, so leaving happens only after the user
 * confirms.
 */
package app.group.settings;

import android.view.View;

import app.dialog.DialogBuilder;
import app.core.ThemeStyleResolver;

import kotlin.jvm.internal.Intrinsics;

import org.talnefen.messenger.activity.groupsettings.GroupSettingsView;

/**
* Обработчик нажатия кнопки выхода из группы:
* открывает окно диалога подтверждения действия
* @see DialogBuilder
* выполняет действие
* @see LeaveGroupAction
*/
final public class LeaveGroupClickListener implements View.OnClickListener {
    public final GroupSettingsView view;

    @Override
    public final void onClick(View v) {
        GroupSettingsView view = this.view;
        int array1 = GroupSettingsView.NO_REQUEST;

        Intrinsics.checkNotNullParameter(view, "this$0");
        // While the view reports it is blocked, the tap is ignored and no dialog appears.
        if (!view.isBlocked()) {
            DialogBuilder dialog = new DialogBuilder(view, ThemeStyleResolver.INSTANCE.getThemeResId());
            dialog.title = view.getString3("leave_group");
            dialog.message = view.getString3("do_you_really_want_to_leave_group");
            DialogBuilder.withPositiveButton(
                    dialog, view.getString3("yes"), null, new LeaveGroupAction(view), 2);
            // The cancel button is given no action of its own.
            DialogBuilder.withNegativeButton(
                    dialog, view.getString3("cancelThis"), null, null, 6);
            dialog.show();
        }
    }

    public LeaveGroupClickListener(GroupSettingsView view) {
        this.view = view;
    }
}
