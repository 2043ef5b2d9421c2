/*
 * Redraws the key status section of the private-key settings screen from presenter.isKeyPresent().
 * With a key, the status reads uploaded in the uploaded colour, the hint and import texts switch
 * to their has-key versions, and the replacement hint and action row become visible. Without a
 * key, the not-uploaded texts and colour are used, and both views are set to GONE so they take up
 * no layout space.
 */
package app.privatekey;

import org.talnefen.messenger.R;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.view.LocalizedViews;

import java.util.Objects;

import org.talnefen.messenger.activity.privatekeysettings.PrivateKeySettingsView;

public final class PrivateKeyStatusUpdater implements Runnable {
    public final PrivateKeySettingsView view;

    public PrivateKeyStatusUpdater(PrivateKeySettingsView privateKeySettingsView) {
        this.view = privateKeySettingsView;
    }

    @Override
    public final void run() {
        PrivateKeySettingsView privateKeySettingsView = this.view;
        PrivateKeySettingsPresenter privateKeySettingsPresenter = privateKeySettingsView.presenter;
        // A null presenter turns into null and never equals TRUE, so it counts as no key and the
        // not-uploaded branch runs.
        if (Objects.equals(privateKeySettingsPresenter == null ? null : Boolean.valueOf(privateKeySettingsPresenter.isKeyPresent()), Boolean.TRUE)) {
            ((TextView) LocalizedViews.setTextAndFind(privateKeySettingsView, "uploaded", (TextView) privateKeySettingsView.findViewById(R.id.key_status), R.id.key_status)).setTextColor(privateKeySettingsView.resolveColor(R.attr.colorKeyUploaded));
            ((TextView) LocalizedViews.setTextAndFind(privateKeySettingsView, "import_another_private_key", (TextView) LocalizedViews.setTextAndFind(privateKeySettingsView, "has_key_hint", (TextView) privateKeySettingsView.findViewById(R.id.key_hint), R.id.key_import_text), R.id.key_replacement_hint)).setVisibility(View.VISIBLE);
            ((LinearLayout) privateKeySettingsView.findViewById(R.id.key_actions)).setVisibility(View.VISIBLE);
            // The early return stops the not-uploaded branch below from overwriting the values
            // just set.
            return;
        }
        ((TextView) LocalizedViews.setTextAndFind(privateKeySettingsView, "not_uploaded", (TextView) privateKeySettingsView.findViewById(R.id.key_status), R.id.key_status)).setTextColor(privateKeySettingsView.resolveColor(R.attr.colorKeyNotUploaded));
        ((TextView) LocalizedViews.setTextAndFind(privateKeySettingsView, "import_private_key", (TextView) LocalizedViews.setTextAndFind(privateKeySettingsView, "has_no_key_hint", (TextView) privateKeySettingsView.findViewById(R.id.key_hint), R.id.key_import_text), R.id.key_replacement_hint)).setVisibility(View.GONE);
        ((LinearLayout) privateKeySettingsView.findViewById(R.id.key_actions)).setVisibility(View.GONE);
    }
}
