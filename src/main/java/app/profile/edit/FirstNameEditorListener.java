/*
 * Editor-action listener that reacts to any action from the field it is attached to. It looks up
 * edtFirstName in the SettingsView and passes that field to clearEditFocus.
 */
package app.profile.edit;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.settings.SettingsView;

public final class FirstNameEditorListener implements TextView.OnEditorActionListener {
    public final SettingsView settingsView;

    public FirstNameEditorListener(SettingsView settingsView) {
        this.settingsView = settingsView;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        SettingsView settingsView = this.settingsView;
        Intrinsics.checkNotNullParameter(settingsView, "this$0");
        EditText editText = (EditText) settingsView.findViewById(R.id.edtFirstName);
        Intrinsics.checkNotNullExpressionValue(editText, "edtFirstName");
        settingsView.clearEditFocus(editText);
        // Returns true for every action id, which tells Android the action was handled.
        return true;
    }
}
