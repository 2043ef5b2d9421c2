/*
 * Contract the contacts screen uses to hand user actions, search requests, loading state, and
 * activity or permission results to its presenter. AbstractContactsPresenter implements these
 * members but defines no onAddClicked of its own. The click listeners in this package call only
 * onAddClicked and onOptionSelected, and onOptionSelected returns whether the ID was handled.
 */
package app.contacts.chips;

import android.content.Intent;

import androidx.annotation.NonNull;

import java.util.List;

import org.talnefen.messenger.database.database.Contact;
import org.jetbrains.annotations.NotNull;

import app.ui.contract.ScreenHost;

public interface ContactsPresenter extends ScreenHost {
    void onContactsDeleted(@NotNull List<Long> deletedContactIds);

    void onSelectionChanged(long id);

    void onContactAdded2(@NonNull Contact contact);

    void onUserIdChanged(long newUserId);

    boolean onOptionSelected(int id);

    void resetGroup();

    void onAddClicked();

    void showProgress();

    void search(@NotNull String string, boolean handlesInternet);

    void hideLoading();

    void onContactRemoved(@NonNull Contact contact);

    void showLoading();

    void showOffline();

    void onContactsSelected(@NotNull List<Contact> contacts);

    void onRefreshRequested();

    boolean isSearchActive();

    void onRequestPermissionsResult(@NotNull String[] permissions, @NotNull int[] grantResults);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
