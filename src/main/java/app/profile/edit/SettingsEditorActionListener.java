/*
 * Editor-action listener that, on any IME action from the field it is attached to, asks the
 * SettingsView to clear focus from its edtUserEmail field.
 */
package app.profile.edit;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.settings.SettingsView;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsEditorActionListener implements TextView.OnEditorActionListener {

    public final SettingsView settingsView;



    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

        SettingsView settingsView = this.settingsView;

        int initialFlags = SettingsView.initialFlags;

        Intrinsics.checkNotNullParameter(settingsView, "this$0");

        EditText editText = (EditText) settingsView.findViewById(R.id.edtUserEmail);

        // Throws if the layout has no edtUserEmail view, since findViewById then returns null.
        Intrinsics.checkNotNullExpressionValue(editText, "edtUserEmail");

        settingsView.clearEditFocus(editText);

        // Returning true marks the action as handled, so the framework's default action handling
        // does not run.
        return true;

    }



    public SettingsEditorActionListener(SettingsView settingsView) {

        this.settingsView = settingsView;

    }

}
