/*
 * Click handler that starts ChangePasswordView from the SettingsView whenever isNotBlocked()
 * returns true.
 */
package app.profile.edit;

import android.content.Intent;
import android.view.View;

import org.talnefen.messenger.activity.changepassword.ChangePasswordView;
import org.talnefen.messenger.activity.settings.SettingsView;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsPasswordClickListener implements View.OnClickListener {

    public final SettingsView settingsView;



    @Override
    public final void onClick(View view) {

        SettingsView settingsView = this.settingsView;

        int initialFlags = SettingsView.initialFlags;

        Intrinsics.checkNotNullParameter(settingsView, "this$0");

        // When this check fails the click is dropped with no feedback.
        if (settingsView.isNotBlocked()) {

            Intrinsics.checkNotNullParameter(settingsView, "context");

            // The SettingsView serves both as the Context of the explicit Intent and as the
            // component that starts it.
            settingsView.startActivity(new Intent(settingsView, ChangePasswordView.class));

        }

    }



    public SettingsPasswordClickListener(SettingsView settingsView) {

        this.settingsView = settingsView;

    }

}
