/*
 * Runnable that restyles the settings screen's views from one of two precomputed sets of flag
 * values held by a SettingsBinder. The compact field picks the set; run then hands each flag, with
 * the group of views it covers, to bindTextViews or bindViews, and finally passes the last flag to
 * applyFlag. Every view is looked up afresh through presenter.getView().findViewById, so the
 * binder's view must already hold this layout when the runnable runs.
 */
package app.profile.edit;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import org.talnefen.messenger.R;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsViewRefresher implements Runnable {

    /**
     * Chooses the compact*Flag fields when true and the regular*Flag fields when false; fixed at
     * construction.
     */
    public final boolean compact;

    /**
     * Supplies both flag sets, the root view searched for every widget, and the bind methods.
     */
    public final SettingsBinder presenter;



    @Override
    public final void run() {

        boolean compact = this.compact;

        SettingsBinder presenter = this.presenter;

        // Throws before any view is touched if the runnable was built with a null binder.
        Intrinsics.checkNotNullParameter(presenter, "this$0");


        // Each of the eleven locals is assigned in both branches below, which Java's
        // definite-assignment rule requires; a new flag needs an assignment in each branch and a
        // call below.
        int toolbarFlag;

        int containerFlag;

        int rowsFlag;

        int switchesFlag;

        int textsFlag;

        int buttonsFlag;

        int mixedFlag;

        int singleFlag;

        int viewsFlag;

        int editsFlag;

        int actionFlag;


        // For example, with compact false the tvVersion field later receives regularSingleFlag,
        // and with compact true it receives compactSingleFlag.
        if (compact) {

            toolbarFlag = presenter.compactToolbarFlag;

            containerFlag = presenter.compactContainerFlag;

            rowsFlag = presenter.compactRowsFlag;

            switchesFlag = presenter.compactSwitchesFlag;

            textsFlag = presenter.compactTextsFlag;

            buttonsFlag = presenter.compactButtonsFlag;

            mixedFlag = presenter.compactMixedFlag;

            singleFlag = presenter.compactSingleFlag;

            viewsFlag = presenter.compactViewsFlag;

            editsFlag = presenter.compactEditsFlag;

            actionFlag = presenter.compactActionFlag;

        } else {

            toolbarFlag = presenter.regularToolbarFlag;

            containerFlag = presenter.regularContainerFlag;

            rowsFlag = presenter.regularRowsFlag;

            switchesFlag = presenter.regularSwitchesFlag;

            textsFlag = presenter.regularTextsFlag;

            buttonsFlag = presenter.regularButtonsFlag;

            mixedFlag = presenter.regularMixedFlag;

            singleFlag = presenter.regularSingleFlag;

            viewsFlag = presenter.regularViewsFlag;

            editsFlag = presenter.regularEditsFlag;

            actionFlag = presenter.regularActionFlag;

        }


        // bindTextViews accepts switches as well as labels, since SwitchCompat is a TextView
        // subclass; tvUserSettingsLabel, tvShowPhone and tvMessagePreview here also appear in the
        // mixedFlag group, so they get switchesFlag first and then mixedFlag.
        presenter.bindTextViews(switchesFlag, (TextView) presenter.getView().findViewById(R.id.tvTitleSettingsSwitch), (TextView) presenter.getView().findViewById(R.id.tvAutoSave), (TextView) presenter.getView().findViewById(R.id.tvSoundOn), (TextView) presenter.getView().findViewById(R.id.tvVibrate), (TextView) presenter.getView().findViewById(R.id.tvUserSettingsLabel), (SwitchCompat) presenter.getView().findViewById(R.id.sbInPrivate), (SwitchCompat) presenter.getView().findViewById(R.id.sbSoundOn), (SwitchCompat) presenter.getView().findViewById(R.id.sbVibrate), (SwitchCompat) presenter.getView().findViewById(R.id.sbVerify), (SwitchCompat) presenter.getView().findViewById(R.id.sbBackup), (SwitchCompat) presenter.getView().findViewById(R.id.sbLogged), (SwitchCompat) presenter.getView().findViewById(R.id.sbBlock), (TextView) presenter.getView().findViewById(R.id.tvShowPhone), (TextView) presenter.getView().findViewById(R.id.tvMessagePreview), (TextView) presenter.getView().findViewById(R.id.tvReadReceipts));


        presenter.bindTextViews(textsFlag, (TextView) presenter.getView().findViewById(R.id.tvChangePassword), (TextView) presenter.getView().findViewById(R.id.tvEnableLogs), (TextView) presenter.getView().findViewById(R.id.tvChangeEmail), (TextView) presenter.getView().findViewById(R.id.tvInviteFriends), (TextView) presenter.getView().findViewById(R.id.tvDeleteAccount), (TextView) presenter.getView().findViewById(R.id.tvAutoLogin), (TextView) presenter.getView().findViewById(R.id.tvPush_settings));


        // The btn* ids are cast to TextView, so each of those widgets must be a TextView or a
        // subclass, or the cast throws ClassCastException.
        presenter.bindTextViews(buttonsFlag, (TextView) presenter.getView().findViewById(R.id.btnExportChat), (TextView) presenter.getView().findViewById(R.id.btnViewLogs), (TextView) presenter.getView().findViewById(R.id.btnSendCustomLog), (TextView) presenter.getView().findViewById(R.id.btnSaveSettings));


        presenter.bindViews(toolbarFlag, (Toolbar) presenter.getView().findViewById(R.id.toolbar));


        presenter.bindViews(containerFlag, (LinearLayout) presenter.getView().findViewById(R.id.settings_layer2));


        // The eight ll_* rows are cast to LinearLayout; a layout that changes one of them to
        // another container type makes this cast throw.
        presenter.bindViews(rowsFlag, (LinearLayout) presenter.getView().findViewById(R.id.ll_view_msg), (LinearLayout) presenter.getView().findViewById(R.id.ll_change_password), (LinearLayout) presenter.getView().findViewById(R.id.ll_log), (LinearLayout) presenter.getView().findViewById(R.id.ll_reset), (LinearLayout) presenter.getView().findViewById(R.id.ll_about), (LinearLayout) presenter.getView().findViewById(R.id.ll_change_email), (LinearLayout) presenter.getView().findViewById(R.id.ll_logout), (LinearLayout) presenter.getView().findViewById(R.id.ll_user_setting));


        // This group combines TextViews with the RelativeLayout root, so it goes through
        // bindViews, which also accepts non-text views, rather than bindTextViews.
        presenter.bindViews(mixedFlag, (TextView) presenter.getView().findViewById(R.id.tvUserSettingsLabel), (TextView) presenter.getView().findViewById(R.id.tvBack), (RelativeLayout) presenter.getView().findViewById(R.id.rootSettings), (TextView) presenter.getView().findViewById(R.id.tvShowPhone), (TextView) presenter.getView().findViewById(R.id.tvMessagePreview));


        presenter.bindTextViews(singleFlag, (TextView) presenter.getView().findViewById(R.id.tvVersion));


        // These layout* views are passed uncast, so their concrete types do not matter to this
        // call.
        presenter.bindViews(viewsFlag, presenter.getView().findViewById(R.id.layoutTheme), presenter.getView().findViewById(R.id.layoutDarkMode), presenter.getView().findViewById(R.id.layoutNotifications), presenter.getView().findViewById(R.id.layoutPrivacy), presenter.getView().findViewById(R.id.layoutOnlineVisibility), presenter.getView().findViewById(R.id.layoutReadMode), presenter.getView().findViewById(R.id.layoutCompactMode), presenter.getView().findViewById(R.id.layoutFontSize), presenter.getView().findViewById(R.id.layoutLanguage), presenter.getView().findViewById(R.id.layoutTwoFactor), presenter.getView().findViewById(R.id.layoutBackup), presenter.getView().findViewById(R.id.layoutDevices), presenter.getView().findViewById(R.id.layoutClearCache), presenter.getView().findViewById(R.id.layoutExportData));


        // EditText extends TextView, so the four edit fields reuse bindTextViews.
        presenter.bindTextViews(editsFlag, (EditText) presenter.getView().findViewById(R.id.edt_new_pass), (EditText) presenter.getView().findViewById(R.id.edtFirstName), (EditText) presenter.getView().findViewById(R.id.edtLastName), (EditText) presenter.getView().findViewById(R.id.edtUserEmail));


        // applyFlag runs only after every view group has been bound, and it takes no views, just
        // the flag.
        presenter.applyFlag(actionFlag);

    }



    /**
     * Captures the mode and the binder; nothing is read from the binder until run.
     */
    public SettingsViewRefresher(boolean compact, SettingsBinder presenter) {

        this.compact = compact;

        this.presenter = presenter;

    }

}
