package app.navigation.drawer;

import android.content.Intent;

import java.util.List;

import app.ui.contract.ScreenHost;
import org.talnefen.messenger.database.database.Group;

/**
 * This is the type under which the drawer listeners read navigationView.presenter, and they
 * null-check it first. Each listener calls one of openCreateGroup, closeDrawer, openMenu, openSearch or
 * clearSelection.
 */
public interface NavigationContract extends ScreenHost {
    void selectItem(long id);

    void resetState();

    void refresh();

    void closeChat();

    boolean isBusy();

    void openGroup(long id);

    void setDrawerEnabled(boolean enabled);

    int getSelectedIndex();

    long getGroupId();

    void openSearch();

    void openMenu();

    void showBackButton();

    long getCurrentId();

    Group getSelectedGroup();

    void onActivityResultHandled(int requestCode, int resultCode, Intent data);

    void openSettings();

    void clearSelection();

    boolean isVisibleNow();

    void setMode(int ordinal);

    void onCreate();

    void closeDrawer();

    void showLoading();

    void openCreateGroup();

    int getMode();

    void showMessage(String message, boolean isError);

    void setGroups(List<? extends Group> groups);
}
