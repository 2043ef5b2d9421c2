/*
 * Shows a group's settings screen: the member list in a RecyclerView, the group name in the
 * toolbar, and four action labels whose clicks go to listener objects built with this activity. A
 * GroupSettingsPresenter2 created in onCreate drives the screen by calling back the
 * GroupSettingsActivityView methods here. These switch between three sets of visible actions,
 * attach the member adapter, set the member subtitle, show confirmation dialogs and launch the
 * contacts picker with request codes 9 or 16. The presenter field is cleared in onDestroy, and
 * every use of it is null-checked, so calls that arrive after destruction do nothing. Start,
 * resume, pause, stop and destroy are passed to the presenter before the base class handles them.
 */
package org.talnefen.messenger.activity.groupsettings;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.security.BaseActivity;
import app.security.BaseActivity.StartActivityForResultCallback;
import app.contact.members.ContactActivityCallbacks;
import app.contact.members.ContactMembersAdapter;
import app.chat.display.ContactNameFactory;
import app.ui.contract.ScreenHost;
import app.group.settings.ActionInvokeRunnable;
import app.group.settings.FirstActionClickListener;
import app.group.settings.GroupSettingsActivityView;
import app.group.settings.GroupSettingsPresenter2;
import app.group.settings.GroupSettingsPresenterView;
import app.group.settings.LeaveGroupClickListener;
import app.group.settings.ScrollToTopRunnable;
import app.group.settings.SecondActionClickListener;
import app.group.settings.ThirdActionClickListener;
import app.core.KeyboardDismisser;
import app.core.ThemeStyleResolver;
import app.dialog.DialogBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.contacts.ContactsView;
import org.talnefen.messenger.database.database.Contact;

public final class GroupSettingsView extends BaseActivity implements GroupSettingsActivityView, ContactActivityCallbacks {
    public static final int NO_REQUEST = 0;

    /**
     * Set in onCreate and cleared in onDestroy. Dialog actions such as RemoveMemberAction read it
     * when clicked, not when they are built.
     */
    public GroupSettingsPresenterView pr;

    /**
     * Each listener holds this activity. onCreate attaches them, in this order, to the delete,
     * add-member, set-admin and leave labels.
     */
    public final View.OnClickListener deleteGroupListener = new FirstActionClickListener(this);
    public final View.OnClickListener addMemberListener = new SecondActionClickListener(this);
    public final View.OnClickListener removeMemberListener = new ThirdActionClickListener(this);
    public final View.OnClickListener leaveGroupListener = new LeaveGroupClickListener(this);

    @Override
    public void showLoading() {
        // Forwards to the presenter's showMemberCount and does nothing once the presenter has been
        // cleared.
        GroupSettingsPresenterView presenterView = this.pr;
        if (presenterView != null) {
            presenterView.showMemberCount();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.pr = new GroupSettingsPresenter2(this);
        applyTheme(true, this.themeFlag);
        setContentView(R.layout.ac_cntgrp);
        applyWindowColors();
        KeyboardDismisser.install(this);
        // This runs after setContentView so the views exist. It runs again on every onResume.
        GroupSettingsPresenterView ter = this.pr;
        if (ter != null) {
            ter.setupAdapter();
        }
        ActionBar supportActionBar = getSupportActionBar();
        // Each getSupportActionBar result is checked separately, and a theme without an action bar
        // throws NullPointerException here.
        Intrinsics.checkNotNull(supportActionBar);
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        ActionBar supportActionBar2 = getSupportActionBar();
        Intrinsics.checkNotNull(supportActionBar2);
        supportActionBar2.setDisplayShowHomeEnabled(true);
        ActionBar supportActionBar3 = getSupportActionBar();
        Intrinsics.checkNotNull(supportActionBar3);
        supportActionBar3.setDisplayShowTitleEnabled(true);
        ((RecyclerView) findViewById(R.id.os_mngis2_recycle_view)).setHasFixedSize(true);
        final LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
        ((RecyclerView) findViewById(R.id.os_mngis2_recycle_view)).setLayoutManager(manager);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.os_mngis2_recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ((TextView) findViewById(R.id.txt_delete_group)).setOnClickListener(this.deleteGroupListener);
        ((TextView) findViewById(R.id.txt_add_member)).setOnClickListener(this.addMemberListener);
        ((TextView) findViewById(R.id.txt_set_admin)).setOnClickListener(this.removeMemberListener);
        ((TextView) findViewById(R.id.txt_leave_group)).setOnClickListener(this.leaveGroupListener);
        // The toolbar title is left unchanged when the presenter has no group name.
        GroupSettingsPresenterView ter2 = this.pr;
        if (ter2 != null) {
            String groupName = ter2.getGroupName();
            if (groupName != null) {
                ((TextView) findViewById(R.id.txt_lane_toolber)).setText(groupName);
            }
        }
        GroupSettingsPresenterView ter3 = this.pr;
        if (ter3 != null) {
            ter3.onPrimaryActionClicked();
        }
    }

    @Override
    public boolean closeScreen() {
        // While isBlocked is true, this returns false and opens nothing.
        if (isBlocked()) {
            return false;
        }
        Intrinsics.checkNotNullParameter(this, "context");
        Intent intent = new Intent(this, ContactsView.class);
        intent.putExtra("type", 2);
        // The contacts screen is opened in mode 2 for request code 9. The start is handed to
        // navigationGuard together with an intent check, rather than started directly.
        this.navigationGuard.guardNavigation(this, new AuthorizationIntentCheck(intent), new StartActivityForResultCallback(this, intent, 9));
        return true;
    }

    /**
     * In this state, the function header, add-member and leave are shown, while delete-group and
     * set-admin are hidden.
     */
    @Override
    public void showAdminOptions() {
        ((LinearLayout) findViewById(R.id.confirm_layout)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.txt_lane_img_au_watser_sp)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.txt_delete_group)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.txt_set_admin)).setVisibility(View.GONE);
        ((RelativeLayout) findViewById(R.id.lnst_layr_3166)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.txt_add_member)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.txt_leave_group)).setVisibility(View.VISIBLE);
    }

    /**
     * In this state, every action label and the function header are hidden, while both containers
     * stay visible.
     */
    @Override
    public void showNotAllowed() {
        ((LinearLayout) findViewById(R.id.confirm_layout)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.txt_lane_img_au_watser_sp)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.txt_delete_group)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.txt_set_admin)).setVisibility(View.GONE);
        ((RelativeLayout) findViewById(R.id.lnst_layr_3166)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.txt_add_member)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.txt_leave_group)).setVisibility(View.GONE);
    }

    /**
     * In this state, every action is shown except leave, which is the reverse of the leave-only
     * difference from showAdminOptions.
     */
    @Override
    public void showInviteDialog() {
        ((LinearLayout) findViewById(R.id.confirm_layout)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.txt_lane_img_au_watser_sp)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.txt_delete_group)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.txt_set_admin)).setVisibility(View.VISIBLE);
        ((RelativeLayout) findViewById(R.id.lnst_layr_3166)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.txt_add_member)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.txt_leave_group)).setVisibility(View.GONE);
    }

    @Override
    public void showContactMenu(Contact contact) {
        Intrinsics.checkNotNullParameter(contact, "contact");
        DialogBuilder dialogBuilder = new DialogBuilder(this, ThemeStyleResolver.INSTANCE.getThemeResId());
        // The message is the localized "delete" text, a space, the contact's display name and a
        // question mark, giving <delete> <name>?.
        StringBuilder sb = new StringBuilder();
        sb.append(localize("delete"));
        sb.append(' ');
        sb.append(ContactNameFactory.create(contact).displayName());
        sb.append('?');
        dialogBuilder.message = sb.toString();
        // Confirming runs RemoveMemberAction, which removes this contact by id. The cancel button
        // is given no action.
        DialogBuilder.withPositiveButton$default(dialogBuilder, localize("yes"), null, new RemoveMemberAction(contact, this), 2);
        DialogBuilder.withNegativeButton$default(dialogBuilder, localize("cancelThis"), null, null, 6);
        dialogBuilder.show();
    }

    @Override
    public void setAdapter2(ContactMembersAdapter adapter) {
        ((RecyclerView) findViewById(R.id.os_mngis2_recycle_view)).setAdapter(adapter);
        ((NestedScrollView) findViewById(androidx.biometric.R.id.scrollView)).post(new ScrollToTopRunnable(this));
    }

    @Override
    public boolean hasNetwork() {
        // While blocked, this returns false without showing the dialog. Otherwise it asks for
        // confirmation and returns true at once, before the user answers.
        if (isBlocked()) {
            return false;
        }
        DialogBuilder dialogBuilder = new DialogBuilder(this, ThemeStyleResolver.INSTANCE.getThemeResId());
        dialogBuilder.title = localize("deleteGroup");
        DialogBuilder.withPositiveButton$default(dialogBuilder, localize("yes"), null, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // The presenter is read when "yes" is pressed, so confirming after onDestroy does
                // nothing.
                GroupSettingsPresenterView presenterView = GroupSettingsView.this.pr;
                if (presenterView != null) {
                    presenterView.deleteGroup();
                }
                return Unit.INSTANCE;
            }
        }, 2);
        DialogBuilder.withNegativeButton$default(dialogBuilder, localize("cancelThis"), null, null, 6);
        dialogBuilder.show();
        return true;
    }

    @Override
    public void setResultData(int resultCode, Intent data) {
        // A null data Intent throws here instead of being passed to setResult.
        Intrinsics.checkNotNullParameter(data, "data");
        setResult(resultCode, data);
    }

    @Override
    public void openContact(long parentViewId) {
        Intent intent = new Intent();
        intent.putExtra("FILTER_BY_USER_ID_SESSION_ID", parentViewId);
        // Result code 103 carries the id under the filter key, and the screen then closes with the
        // exit transition.
        setResult(103, intent);
        finish();
        applyExitTransition();
    }

    @Override
    public void showSubtitle(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        // The view update is moved to the UI thread, so this method can be called from any thread.
        runOnUiThread2(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                TextView textView = (TextView) GroupSettingsView.this.findViewById(R.id.txt_memebers_group_setting);
                Intrinsics.checkNotNull(textView);
                textView.setText(text);
                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public void runOnUiThread2(Function0<Unit> runnable) {
        Intrinsics.checkNotNullParameter(runnable, "runnable");
        // The Kotlin function is wrapped in a Runnable, because runOnUiThread only accepts
        // Runnable.
        runOnUiThread(new ActionInvokeRunnable(runnable));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // Items with any other id go to the base class. The matched id closes the screen the same
        // way as back and up.
        if (item.getItemId() != 16908332) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        applyExitTransition();
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        applyExitTransition();
        return true;
    }

    @Override
    public void onPause() {
        ScreenHost screenHost = this.pr;
        if (screenHost != null) {
            screenHost.onStop();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // The labels are set on every resume rather than once, so they always show what localize
        // returns at that moment.
        setTitle(localize("settingsGroup"));
        ((TextView) findViewById(R.id.txt_lane_img_au_watser_sp)).setText(localize("function"));
        ((TextView) findViewById(R.id.txt_delete_group)).setText(localize("deleteGroup"));
        ((TextView) findViewById(R.id.txt_add_member)).setText(localize("addToGroup"));
        ((TextView) findViewById(R.id.txt_no_members)).setText(localize("noMembers"));
        ((TextView) findViewById(R.id.txt_rename_group)).setText(localize("renameGroup"));
        ((TextView) findViewById(R.id.txt_set_admin)).setText(localize("setAdminGroup"));
        ((TextView) findViewById(R.id.txt_leave_group)).setText(localize("leave_group"));
        ScreenHost screenHost = this.pr;
        if (screenHost != null) {
            screenHost.onResume();
        }
        GroupSettingsPresenterView presenterView = this.pr;
        if (presenterView != null) {
            // Together with the call in onCreate, setupAdapter runs twice when the screen first
            // appears.
            presenterView.setupAdapter();
        }
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        finish();
        applyExitTransition();
    }

    @Override
    public void onDestroy() {
        ScreenHost screenHost = this.pr;
        if (screenHost != null) {
            screenHost.onPause();
        }
        // After this, the lifecycle forwarders and the pending dialog actions skip the presenter.
        this.pr = null;
        super.onDestroy();
    }

    @Override
    public boolean isProcessing() {
        if (isBlocked()) {
            return false;
        }
        Intrinsics.checkNotNullParameter(this, "context");
        Intent intent = new Intent(this, ContactsView.class);
        intent.putExtra("type", 5);
        // The same guarded launch as closeScreen, but in contacts mode 5 for request code 16.
        this.navigationGuard.guardNavigation(this, new AuthorizationIntentCheck(intent), new StartActivityForResultCallback(this, intent, 16));
        return true;
    }

    @Override
    public void onStart() {
        ScreenHost screenHost = this.pr;
        if (screenHost != null) {
            screenHost.onStart();
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        ScreenHost screenHost = this.pr;
        if (screenHost != null) {
            screenHost.onDestroy();
        }
        super.onStop();
    }
}
