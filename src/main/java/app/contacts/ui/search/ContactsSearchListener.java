/*
 * Callbacks the search controller, coroutine and server callbacks use to report results, loading
 * state, offline state and errors.
 */
package app.contacts.ui.search;

import java.util.List;

import org.talnefen.messenger.database.database.Contact;

public interface ContactsSearchListener {
    void showSearchResults(List<? extends Contact> var1, boolean var2);

    void showLoading();

    void hideLoading();

    void showOffline();

    void onRetryAfter(long var1);

    void onLoadFailed();

    void onContactsLoaded(List<? extends Contact> var1);
}
