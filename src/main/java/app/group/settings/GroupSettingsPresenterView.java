/*
 * Actions and lifecycle hooks the group settings screen forwards to its presenter: member list
 * setup and refresh, removing and selecting members, leaving or deleting the group, and navigation
 * clicks.
 */
package app.group.settings;

import java.util.List;

import app.ui.contract.ScreenHost;

import org.talnefen.messenger.database.database.Contact;

public interface GroupSettingsPresenterView extends ScreenHost {
    void onCloseClicked();

    void onPrimaryActionClicked();

    void leaveGroup();

    void openAddMemberScreen();

    String getGroupName();

    void onNavigateUp();

    void onContactsSelected(List<? extends Contact> contactList);

    void deleteGroup();

    void removeMember(long memberId);

    void setupAdapter();

    void showMemberCount();
}
