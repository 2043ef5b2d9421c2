/*
 * Runs ContactsSearchController against a local list that the test fills and a listener that keeps
 * the last results shown. Each test sets currentQuery and calls refresh itself. start opens a
 * DaoDatabaseService on the Robolectric application and registers it, with the preferences-backed
 * settings, through TestKoin. stop ends Koin and closes that database. The provider always reports
 * offline, and the second test hands in server results through cachedContacts.
 */
package app.contacts.ui.search;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import app.settings.PreferencesStorage;
import app.settings2.AppSettings;
import app.testing.TestKoin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import messenger.database.service.DaoDatabaseService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.talnefen.messenger.database.database.Contact;
import org.talnefen.messenger.database.database.DatabaseService;

/** The contact search of the contacts screen: what a query finds, and in which order. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactsSearchControllerTest {
    private DaoDatabaseService db;
    /**
     * loadContacts returns this list itself, so a test can fill it after the controller is built.
     */
    private final List<Contact> local = new ArrayList<>();
    /**
     * Holds the last list passed to showSearchResults; it stays null until a refresh shows
     * something.
     */
    private List<? extends Contact> shown;
    private ContactsSearchController search;

    @Before
    public void start() {
        db = new DaoDatabaseService(RuntimeEnvironment.getApplication());
        TestKoin.start(RuntimeEnvironment.getApplication(),
                AppSettings.class, new PreferencesStorage(), DatabaseService.class, db);
        search = new ContactsSearchController(new ContactsProvider() {
            @Override public List<Contact> loadContacts() { return local; }
            @Override public boolean isOnline() { return false; }
        }, new ContactsSearchListener() {
            @Override public void showSearchResults(List<? extends Contact> list, boolean fromInternet) { shown = list; }
            @Override public void showLoading() {}
            @Override public void hideLoading() {}
            @Override public void showOffline() {}
            @Override public void onRetryAfter(long time) {}
            @Override public void onLoadFailed() {}
            @Override public void onContactsLoaded(List<? extends Contact> list) {}
        });
    }

    @After
    public void stop() {
        TestKoin.stop();
        db.daoSession.getDatabase().close();
    }

    /**
     * The email is derived from the user name, and the flags and numbers are fixed, so only the
     * names vary.
     */
    private static Contact contact(long id, String userName, String firstName, String lastName) {
        return new Contact(id, userName, userName + "@mail.test", firstName, lastName, null, false, false, 0L, 0L);
    }

    private List<Long> shownIds() {
        List<Long> ids = new ArrayList<>();
        for (Contact contact : shown) {
            ids.add(contact.getId());
        }
        return ids;
    }

    @Test
    public void aQueryFindsNamesFirstAndLastNamesInEitherAlphabetInTheListsOrder() {
        // Contact 5's first name is the four-letter text "null", not a missing value.
        local.addAll(Arrays.asList(
                contact(1, "anna", "Anna", "Smith"),
                contact(2, "bob", "Ivan", "Petrov"),
                contact(3, "Иван", null, null),
                contact(4, "carl", null, "Ivanov"),
                contact(5, "dora", "null", null)));

        search.currentQuery = "ivan";
        search.refresh(false);
        // "ivan" finds Ivan (first name), the Cyrillic user name of 3 and Ivanov (last name), but
        // not anna; the results keep the order of the list.
        assertEquals(Arrays.asList(2L, 3L, 4L), shownIds());

        search.currentQuery = "SMITH";
        search.refresh(false);
        // Case is ignored: SMITH finds Smith.
        assertEquals(Arrays.asList(1L), shownIds());

        search.currentQuery = "null";
        search.refresh(false);
        // The text "null" finds nobody, neither contact 5 nor the contacts whose names are null.
        assertEquals(new ArrayList<Long>(), shownIds());
    }

    @Test
    public void serverResultsFollowTheLocalOnesAndALocalCopyWins() {
        local.add(contact(2, "ivan.local", null, null));
        Contact fromServer = contact(7, "ivanhoe", null, null);
        fromServer.fromInternet = true;
        Contact serverCopy = contact(2, "ivan.server", null, null);
        serverCopy.fromInternet = true;
        // fromInternet marks these as server results; serverCopy has the same id, 2, as the local
        // contact.
        search.cachedContacts = Arrays.asList(fromServer, serverCopy);

        search.currentQuery = "ivan";
        search.refresh(true);
        // The local match comes first, and of the two contacts with id 2 only one is shown,
        // followed by 7.
        assertEquals(Arrays.asList(2L, 7L), shownIds());
        // The local user name shows which copy of id 2 was kept.
        assertEquals("ivan.local", shown.get(0).getUserName());
    }
}
