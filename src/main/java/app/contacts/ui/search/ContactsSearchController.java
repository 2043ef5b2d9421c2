/*
 * Filters contacts for a search query and reports the matches to a listener.
 * ContactsSearchCoroutine decides per query whether to filter local contacts or also queue a
 * server lookup on taskQueue; SearchProfilesCallback stores returned profiles in cachedContacts,
 * searchString and resultCount, then calls refresh. refresh hands a merged list to filterContacts,
 * which reads currentQuery, so that field must be set before either runs.
 */
package app.contacts.ui.search;

import app.chat.display.ContactNameFactory;
import org.koin.java.KoinJavaComponent;
import app.core2.RequestThrottle;
import app.cache.translit.Transliterator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;

import org.talnefen.messenger.database.database.Contact;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import app.di.KoinHolder;

public final class ContactsSearchController implements KoinComponent {
    public ContactsSearchController(ContactsProvider provider, ContactsSearchListener listener) {
        super();
        this.provider = provider;
        this.listener = listener;
        this.taskQueue = new RequestThrottle(100L);
        // selfId lets SearchProfilesCallback leave the user's own profile out of results.
        this.selfId = KoinHolder.getAppSettings(this).getUserId();
        Iterable allContacts = KoinHolder.getDatabaseService(this).getAllContacts();
        ArrayList<Long> ids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(allContacts, 10));

        for (Contact contact : (Iterable<Contact>) allContacts) {
            ids.add(contact.getId());
        }

        // knownIds starts as every id already in the database, so SearchProfilesCallback inserts
        // only profiles not seen before.
        this.knownIds = CollectionsKt.toMutableSet(ids);
        // Starting empty means the coroutine skips a first query that is also empty, since it
        // ignores a query equal to currentQuery.
        this.currentQuery = "";
        this.cachedContacts = new ArrayList<>();
    }

    public final void filterContacts(List<? extends Contact> list) {
        String originString = this.currentQuery;
        ArrayList<Contact> matched = new ArrayList<>();
        Transliterator transliterator = Transliterator.instance;
        String lowerOrigin = originString.toLowerCase();
        transliterator.ensureLoaded();
        ArrayList<String> strings;
        // A query that fits the Latin or Cyrillic pattern is expanded into transliterated
        // variants; any other query is searched as is.
        if (Transliterator.latinPattern.matcher(lowerOrigin).matches()) {
            strings = transliterator.transliterate(lowerOrigin);
        } else if (Transliterator.cyrillicPattern.matcher(lowerOrigin).matches()) {
            strings = transliterator.transliterate(lowerOrigin);
        } else {
            strings = CollectionsKt.arrayListOf(new String[]{lowerOrigin});
        }
        // The original text is searched too and lowercased in the loop below, so a contact can be
        // matched several times; the id set further down keeps only its first match.
        strings.add(originString);

        for (String newString : strings) {
            String it = newString.toLowerCase();
            ArrayList<Contact> copy = new ArrayList<>(list);
            ArrayList<Contact> contacts = new ArrayList<>();
            for (Contact c : copy) {
                String name = ContactNameFactory.create(c).displayName().toLowerCase();
                // A contact matches when its display name, first name or last name contains the
                // variant.
                if (kotlin.text.StringsKt.contains(name, it, false) || ContactFilter.matches(it, c.getFirstName()) || ContactFilter.matches(it, c.getLastName())) {
                    contacts.add(c);
                }
            }
            matched.addAll(contacts);
        }

        HashSet<Long> set = new HashSet<>();
        ArrayList<Contact> distinct = new ArrayList<>();
        for (Contact contact : matched) {
            if (set.add(contact.getId())) {
                distinct.add(contact);
            }
        }

        ArrayList<Contact> sorted = new ArrayList<>(distinct);
        ArrayList<Long> idList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
        Iterator<? extends Contact> iterator = list.iterator();
        while (iterator.hasNext()) {
            idList.add(iterator.next().getId());
        }
        // Results are put back in the order of the input list: with input ids [3, 1, 2], a match
        // list [2, 3] becomes [3, 2].
        CollectionsKt.sortWith(sorted, new ContactIdOrderComparator(idList));

        ContactsSearchListener listener = this.listener;
        if (listener != null) {
            listener.showSearchResults(sorted, fromInternet);
        }
    }

    public final void refresh(boolean withCached) {
        List var2;
        // Local contacts go first, so when an id is also cached the local copy survives
        // deduplication; the merged list is then ordered with flag false first, which
        // filterContacts keeps.
        if (withCached) {
            List<Contact> localContacts = this.getLocalContacts();
            List<? extends Contact> cached = this.cachedContacts;
            ArrayList<Contact> combined = new ArrayList<>(localContacts);
            combined.addAll(cached);
            HashSet<Long> set = new HashSet<>();
            ArrayList<Contact> distinct = new ArrayList<>();
            for (Contact contact : combined) {
                if (set.add(contact.getId())) {
                    distinct.add(contact);
                }
            }
            var2 = CollectionsKt.sortedWith(distinct, new ContactInternetComparator<>());
        } else {
            var2 = new ArrayList<>(this.getLocalContacts());
        }

        this.filterContacts(var2);
    }

    public final List<Contact> getLocalContacts() {
        return this.provider.loadContacts();
    }

    /**
     * Only the cached copies change; nothing is refiltered until refresh runs again.
     */
    public final void updateInternetFlag(long id, boolean fromInternet) {
        for (Contact contact : this.cachedContacts) {
            if (contact.getId() == id) {
                contact.fromInternet = fromInternet;
            }
        }
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    public final ContactsProvider provider;
    public final ContactsSearchListener listener;
    public final RequestThrottle taskQueue;
    public final long selfId;
    public final Set<Long> knownIds;
    /**
     * Query whose server results are held in cachedContacts; pendingSearch below is the last query
     * queued for a server search.
     */
    public volatile String searchString;
    public volatile String pendingSearch;
    /**
     * Last query the coroutine acted on; filterContacts reads it.
     */
    public volatile String currentQuery;
    public List<? extends Contact> cachedContacts;
    /**
     * Server result count without the user's own profile; above 100 it sends the coroutine down
     * the request path even for a query already fetched.
     */
    public int resultCount;
    public boolean fromInternet;
}
