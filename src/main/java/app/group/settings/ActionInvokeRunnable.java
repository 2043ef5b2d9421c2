/*
 * Wraps a Kotlin no-argument function as a Runnable: the constructor stores the function, and each
 * run checks that it is non-null and then invokes it once.
 */
package app.group.settings;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import org.talnefen.messenger.activity.groupsettings.GroupSettingsView;

final public class ActionInvokeRunnable implements Runnable {
    public final Function0 action;

    @Override
    public final void run() {
        Function0 action = this.action;
        int array0 = GroupSettingsView.NO_REQUEST;

        Intrinsics.checkNotNullParameter(action, "$tmp0");
        action.invoke();
    }

    public ActionInvokeRunnable(Function0 action) {
        this.action = action;
    }
}
