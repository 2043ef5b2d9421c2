/*
 * When run, makes the given view focusable both normally and in touch mode, so the change can be
 * posted to take effect later.
 */
package app.profile.edit;

import android.view.View;

import org.talnefen.messenger.activity.settings.SettingsView;

import kotlin.jvm.internal.Intrinsics;

public final class FocusSetterRunnable implements Runnable {

    public final View view;

    public FocusSetterRunnable(View view) {
        this.view = view;
    }

    @Override
    public final void run() {
        View v =  view;
        int i = SettingsView.initialFlags;
        Intrinsics.checkNotNullParameter(v, "$v");
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
    }
}
