/*
 * Click handler that opens the tutorial screen from the private-key settings view.
 */
package app.privatekey;

import android.content.Intent;
import android.view.View;

import app.security.BaseActivity;

import org.talnefen.messenger.activity.privatekeysettings.PrivateKeySettingsView;
import org.talnefen.messenger.activity.tutorial.TutorialActivity;

public final class PrivateKeyTutorialListener implements View.OnClickListener {
    public final PrivateKeySettingsView view;

    public PrivateKeyTutorialListener(PrivateKeySettingsView privateKeySettingsView) {
        this.view = privateKeySettingsView;
    }

    @Override
    public final void onClick(View view) {
        // Viewed as a BaseActivity so it can supply navigationGuard and act as the Context for the
        // Intent.
        BaseActivity baseActivity = this.view;
        // Launches through navigationGuard with the intent check and start callback, not by
        // calling startActivity directly; FIRST_TIME_LAUNCH is false.
        Intent putExtra = new Intent(baseActivity, TutorialActivity.class).putExtra("FIRST_TIME_LAUNCH", false);
        // The same Intent instance goes to both the check and the start callback, so the intent
        // that is checked is the one that gets started.
        baseActivity.navigationGuard.guardNavigation(baseActivity, new BaseActivity.AuthorizationIntentCheck(putExtra), new BaseActivity.StartActivityCallback(baseActivity, putExtra));
    }
}
