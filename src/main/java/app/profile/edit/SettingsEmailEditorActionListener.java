/*
 * Editor-action listener that, on any IME action, clears focus from the user-name field of the
 * settings screen.
 */
package app.profile.edit;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.settings.SettingsView;

/**
 * Обёртка над анонимным {@code EditText.OnEditorActionListener} — сброс
 * фокуса с {@code edtUserName}.
 */
public final class SettingsEmailEditorActionListener implements TextView.OnEditorActionListener {

    public final SettingsView settingsView;

    public SettingsEmailEditorActionListener(SettingsView settingsView) {
        this.settingsView = settingsView;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The field is looked up by id on each action, whichever view fired it; returning true
        // reports the action as consumed, so the default IME handling for it does not run.
        EditText edtUserName = (EditText) settingsView.findViewById(R.id.edtUserName);
        settingsView.clearEditFocus(edtUserName);
        return true;
    }
}
