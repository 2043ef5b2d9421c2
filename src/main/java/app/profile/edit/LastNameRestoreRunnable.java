/*
 * Runnable that writes a held last name back into a SettingsView's edtLastName field, touching the
 * field only when its current text differs.
 */
package app.profile.edit;

import android.widget.EditText;

import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.settings.SettingsView;

import kotlin.jvm.internal.Intrinsics;

public final class LastNameRestoreRunnable implements Runnable {

    public final String lastName;

    public final SettingsView settingsView;



    @Override
    public final void run() {

        String lastName = this.lastName;

        SettingsView settingsView = this.settingsView;

        int initialFlags = SettingsView.initialFlags;

        // Both checks throw right away if the runnable was built with a null name or a null view.
        Intrinsics.checkNotNullParameter(lastName, "$lastName");

        Intrinsics.checkNotNullParameter(settingsView, "this$0");

        // Skipping equal text avoids a redundant setText, which would otherwise notify the field's
        // text watchers again.
        if (!Intrinsics.areEqual(lastName, ((EditText) settingsView.findViewById(R.id.edtLastName)).getText().toString())) {

            ((EditText) settingsView.findViewById(R.id.edtLastName)).setText(lastName);

        }

    }



    public LastNameRestoreRunnable(String lastName, SettingsView settingsView) {

        this.lastName = lastName;

        this.settingsView = settingsView;

    }

}
