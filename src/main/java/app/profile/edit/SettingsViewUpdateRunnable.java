/*
 * Runnable that refreshes the whole settings screen from SettingsView.presenter. It detaches the
 * seven switch listeners, then fills field hints, switch states and field texts from presenter
 * getters. It attaches editor-action listeners to the four text fields, hides the avatar and
 * change-password labels, and shows the formatted cache size. Finally it reattaches the view's
 * stored switch listeners. The detach must stay before the first setChecked and the reattach after
 * the last one. A null presenter is tolerated at every step: hints and texts become null or empty,
 * and the switches end up unchecked.
 */
package app.profile.edit;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.display.FileSizeUtil;
import kotlin.jvm.internal.Intrinsics;
import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.settings.SettingsView;

/**
 * Обёртка над анонимным {@code Runnable} — полное обновление UI экрана
 * настроек: тогглы, поля и обработчики.
 */
public final class SettingsViewUpdateRunnable implements Runnable {

    public final SettingsView settingsView;

    public SettingsViewUpdateRunnable(SettingsView settingsView) {
        this.settingsView = settingsView;
    }

    /**
     * Calls findViewById, setHint and setChecked directly, so it must run where views may be
     * touched; only the two name updates are passed on through runOnUiThread.
     */
    @Override
    public void run() {
        // Снимаем обработчики, чтобы программная установка значений не вызывала их
        ((SwitchCompat) settingsView.findViewById(R.id.swForbidSearch)).setOnCheckedChangeListener(null);
        ((SwitchCompat) settingsView.findViewById(R.id.swPushSound)).setOnCheckedChangeListener(null);
        ((SwitchCompat) settingsView.findViewById(R.id.swInAppSound)).setOnCheckedChangeListener(null);
        ((SwitchCompat) settingsView.findViewById(R.id.swCircle)).setOnCheckedChangeListener(null);
        ((SwitchCompat) settingsView.findViewById(R.id.swTextSize)).setOnCheckedChangeListener(null);
        ((SwitchCompat) settingsView.findViewById(R.id.swNight)).setOnCheckedChangeListener(null);
        ((SwitchCompat) settingsView.findViewById(R.id.swOfflineCache)).setOnCheckedChangeListener(null);

        EditText edtEmail = (EditText) settingsView.findViewById(R.id.edtUserEmail);
        SettingsPresenter emailPresenter = settingsView.presenter;
        // Email and user name go into the hints here and, further down, into the field texts too;
        // with no presenter the hint is set to null.
        edtEmail.setHint(emailPresenter == null ? null : emailPresenter.getEmail());

        TextView tvPublicId = (TextView) settingsView.findViewById(R.id.tvPublicId);
        SettingsPresenter publicIdPresenter = settingsView.presenter;
        tvPublicId.setText(publicIdPresenter == null ? null : publicIdPresenter.getUserName());

        // The edtUserName hint also comes from getUserName, the same value that tvPublicId
        // displays just above.
        EditText edtUserName = (EditText) settingsView.findViewById(R.id.edtUserName);
        SettingsPresenter userNamePresenter = settingsView.presenter;
        edtUserName.setHint(userNamePresenter == null ? null : userNamePresenter.getUserName());

        // The bio value chooses the first-name hint: null or "" falls back to the localized
        // "firstName" label, and anything else, for example "Hi", becomes the hint itself.
        SettingsPresenter pres = settingsView.presenter;
        String firstName = (pres != null) ? pres.getBio() : null;

        if (firstName != null) {
            if (Intrinsics.areEqual(firstName, "")) {
                EditText edtFirstName = (EditText) settingsView.findViewById(R.id.edtFirstName);
                edtFirstName.setHint(settingsView.getLocalizedString("firstName"));
            } else {
                EditText edtFirstName2 = (EditText) settingsView.findViewById(R.id.edtFirstName);
                edtFirstName2.setHint(firstName);
            }
        } else {
            EditText edtFirstName = (EditText) settingsView.findViewById(R.id.edtFirstName);
            edtFirstName.setHint(settingsView.getLocalizedString("firstName"));
        }

        // The last-name hint follows the same fallback, driven by the status value: null or ""
        // gives the localized "lastName" label.
        SettingsPresenter pres2 = settingsView.presenter;
        String lastName = (pres2 != null) ? pres2.getStatus() : null;

        if (lastName != null) {
            if (Intrinsics.areEqual(lastName, "")) {
                EditText edtLastName = (EditText) settingsView.findViewById(R.id.edtLastName);
                edtLastName.setHint(settingsView.getLocalizedString("lastName"));
            } else {
                EditText edtLastName2 = (EditText) settingsView.findViewById(R.id.edtLastName);
                edtLastName2.setHint(lastName);
            }
        } else {
            EditText edtLastName = (EditText) settingsView.findViewById(R.id.edtLastName);
            edtLastName.setHint(settingsView.getLocalizedString("lastName"));
        }

        SwitchCompat swCircle = (SwitchCompat) settingsView.findViewById(R.id.swCircle);
        SettingsPresenter privacyPresenter = settingsView.presenter;
        // Only a privacy level of exactly 1 checks swCircle; 0, 2 or a null level (including one
        // caused by a null presenter) leave it unchecked.
        Integer privacyLevel = privacyPresenter == null ? null : privacyPresenter.getPrivacyLevel();
        swCircle.setChecked(privacyLevel != null && privacyLevel == 1);

        SwitchCompat swForbidSearch = (SwitchCompat) settingsView.findViewById(R.id.swForbidSearch);
        SettingsPresenter privatePresenter = settingsView.presenter;
        // Intrinsics.areEqual(x, true) is a null-safe equality check, so a null Boolean, whether
        // from the getter or from a missing presenter, counts as false, the same as an explicit
        // false.
        swForbidSearch.setChecked(Intrinsics.areEqual(privatePresenter == null ? null : privatePresenter.isPrivate(), true));

        // Each remaining switch uses the same null-as-false rule with its own getter: swPushSound
        // uses isNotificationsOn, swInAppSound uses isBlocked, swTextSize uses isPushEnabled,
        // swNight uses isSynced and swOfflineCache uses isMuted.
        SwitchCompat swPushSound = (SwitchCompat) settingsView.findViewById(R.id.swPushSound);
        SettingsPresenter notificationsPresenter = settingsView.presenter;
        swPushSound.setChecked(Intrinsics.areEqual(notificationsPresenter == null ? null : notificationsPresenter.isNotificationsOn(), true));

        SwitchCompat swInAppSound = (SwitchCompat) settingsView.findViewById(R.id.swInAppSound);
        SettingsPresenter blockedPresenter = settingsView.presenter;
        swInAppSound.setChecked(Intrinsics.areEqual(blockedPresenter == null ? null : blockedPresenter.isBlocked(), true));

        SwitchCompat swTextSize = (SwitchCompat) settingsView.findViewById(R.id.swTextSize);
        SettingsPresenter pushPresenter = settingsView.presenter;
        swTextSize.setChecked(Intrinsics.areEqual(pushPresenter == null ? null : pushPresenter.isPushEnabled(), true));

        SwitchCompat swNight = (SwitchCompat) settingsView.findViewById(R.id.swNight);
        SettingsPresenter syncedPresenter = settingsView.presenter;
        swNight.setChecked(Intrinsics.areEqual(syncedPresenter == null ? null : syncedPresenter.isSynced(), true));

        SwitchCompat swOfflineCache = (SwitchCompat) settingsView.findViewById(R.id.swOfflineCache);
        SettingsPresenter mutedPresenter = settingsView.presenter;
        swOfflineCache.setChecked(Intrinsics.areEqual(mutedPresenter == null ? null : mutedPresenter.isMuted(), true));

        // Editor-action listeners are created fresh on every run, one per text field, and each
        // replaces the single listener the field held before.
        EditText edtEmail2 = (EditText) settingsView.findViewById(R.id.edtUserEmail);
        edtEmail2.setOnEditorActionListener(new SettingsEditorActionListener(settingsView));

        EditText edtUserName2 = (EditText) settingsView.findViewById(R.id.edtUserName);
        edtUserName2.setOnEditorActionListener(new SettingsEmailEditorActionListener(settingsView));

        EditText edtFirstName3 = (EditText) settingsView.findViewById(R.id.edtFirstName);
        edtFirstName3.setOnEditorActionListener(new FirstNameEditorListener(settingsView));

        EditText edtLastName3 = (EditText) settingsView.findViewById(R.id.edtLastName);
        edtLastName3.setOnEditorActionListener(new SettingsLastNameEditorActionListener(settingsView));

        // A null presenter and a null email both collapse to ""; the text is rewritten only when
        // it differs from what the field already shows, so an unchanged field is left alone.
        SettingsPresenter emailValuePresenter = settingsView.presenter;
        String email = (emailValuePresenter == null) ? "" : emailValuePresenter.getEmail();
        if (email == null) email = "";
        if (!Intrinsics.areEqual(email, ((EditText) settingsView.findViewById(R.id.edtUserEmail)).getText().toString())) {
            ((EditText) settingsView.findViewById(R.id.edtUserEmail)).setText(email);
        }

        // The user name follows the same rule for edtUserName, and the same normalized value is
        // then applied to the tvPublicId label below.
        SettingsPresenter userNameValuePresenter = settingsView.presenter;
        String userName = (userNameValuePresenter == null) ? "" : userNameValuePresenter.getUserName();
        if (userName == null) userName = "";
        if (!Intrinsics.areEqual(userName, ((EditText) settingsView.findViewById(R.id.edtUserName)).getText().toString())) {
            ((EditText) settingsView.findViewById(R.id.edtUserName)).setText(userName);
        }

        if (!Intrinsics.areEqual(userName, ((TextView) settingsView.findViewById(R.id.tvPublicId)).getText())) {
            ((TextView) settingsView.findViewById(R.id.tvPublicId)).setText(userName);
        }

        // The bio and status values go to FirstNameUpdater and LastNameRestoreRunnable through
        // runOnUiThread, which runs them at once on the UI thread or queues them otherwise; each
        // value has null normalized to "".
        SettingsPresenter firstNamePresenter = settingsView.presenter;
        String firstNameTextView = (firstNamePresenter == null) ? "" : firstNamePresenter.getBio();
        if (firstNameTextView == null) firstNameTextView = "";
        settingsView.runOnUiThread(new FirstNameUpdater(firstNameTextView, settingsView));

        SettingsPresenter pres3 = settingsView.presenter;
        String statusValue = (pres3 == null) ? "" : pres3.getStatus();
        if (statusValue == null) statusValue = "";
        settingsView.runOnUiThread(new LastNameRestoreRunnable(statusValue, settingsView));

        // The avatar and change-password labels are set to GONE on every run, so they take no
        // layout space.
        TextView tvAvatar = (TextView) settingsView.findViewById(R.id.tvAvatar);
        tvAvatar.setVisibility(View.GONE);

        TextView tvChangePassword = (TextView) settingsView.findViewById(R.id.tvChangePassword);
        tvChangePassword.setVisibility(View.GONE);

        // The cache size from the presenter is formatted by FileSizeUtil; with no presenter the
        // label text is set to null. After this, the seven switch listeners are reattached from
        // fields on the settings view, in the same switch order as the detach.
        TextView tvSettingsText = (TextView) settingsView.findViewById(R.id.tvSettingsText);
        SettingsPresenter sizePresenter = settingsView.presenter;
        tvSettingsText.setText(sizePresenter == null
                ? null
                : FileSizeUtil.instance.formatSize(sizePresenter.getCacheSize()));

        ((SwitchCompat) settingsView.findViewById(R.id.swForbidSearch)).setOnCheckedChangeListener(settingsView.forbidSearchListener);
        ((SwitchCompat) settingsView.findViewById(R.id.swPushSound)).setOnCheckedChangeListener(settingsView.pushNotificationsListener);
        ((SwitchCompat) settingsView.findViewById(R.id.swInAppSound)).setOnCheckedChangeListener(settingsView.inAppNotificationsListener);
        ((SwitchCompat) settingsView.findViewById(R.id.swCircle)).setOnCheckedChangeListener(settingsView.langSwitchListener);
        ((SwitchCompat) settingsView.findViewById(R.id.swTextSize)).setOnCheckedChangeListener(settingsView.textSizeSwitchListener);
        ((SwitchCompat) settingsView.findViewById(R.id.swNight)).setOnCheckedChangeListener(settingsView.darkThemeSwitchListener);
        ((SwitchCompat) settingsView.findViewById(R.id.swOfflineCache)).setOnCheckedChangeListener(settingsView.keepAliveSwitchListener);
    }
}
