/*
 * Success handler for a profile search: it parses the returned profiles, caches them on the
 * controller, stores new contacts and their keys in the database, and refreshes the shown results.
 */
package app.contacts.ui.search;

import app.core.model.JsonFunction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

import org.talnefen.messenger.database.database.Contact;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.di.KoinHolder;

public final class SearchProfilesCallback implements JsonFunction {

    public SearchProfilesCallback(ContactsSearchController controller, String name) {
        this.controller = controller;
        this.query = name;
    }

    @Override
    public void onSuccess(JSONObject data) throws JSONException {
        JSONArray profiles = data.optJSONArray("profiles");
        // No profiles array means the response is ignored and the loading indicator stays.
        if (profiles == null) {
            return;
        }

        Pair serializedUsers = KoinHolder.getJsonParser(controller).parseContactsLenient(profiles);

        List<Contact> allContacts = CollectionsKt.toMutableList((Collection<Contact>) serializedUsers.getFirst());
        // The cache keeps the user's own profile; only the result list below drops it.
        controller.cachedContacts = allContacts;
        // searchString becomes the query this response answers, which the coroutine compares
        // against later queries.
        controller.searchString = query;

        ArrayList<Contact> result = new ArrayList<>();
        for (Contact contact : allContacts) {
            if (contact.getId() != controller.selfId) {
                result.add(contact);
            }
        }

        ArrayList<Contact> updated = new ArrayList<>();
        for (Contact res : result) {
            // Only ids not yet in knownIds are inserted, so contacts already stored are not
            // replaced by server copies.
            if (!controller.knownIds.contains(res.getId())) {
                updated.add(res);
            }
        }
        KoinHolder.getDatabaseService(controller).insertOrReplaceContacts(updated);
        Set<Long> knownIds = controller.knownIds;
        ArrayList<Long> updatedIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(updated, 10));
        for (Contact contact : updated) {
            updatedIds.add(contact.getId());
        }
        knownIds.addAll(updatedIds);
        // This count excludes the user's own profile; above 100 it keeps the coroutine on the
        // request path.
        controller.resultCount = result.size();
        final ContactsSearchListener listener = controller.listener;
        if (listener != null) {
            listener.onContactsLoaded(result);
        }
        // Refiltering with the current query merges these cached results with local contacts.
        controller.refresh(true);
        if (listener != null) {
            listener.hideLoading();
        }
        final List keys = CollectionsKt.toMutableList((Collection) serializedUsers.getSecond());
        for (int i = 0; i < keys.size(); i++) {
            if (keys.get(i) == null) {
                // Stepping i back after a removal rechecks the shifted element: [k1, null, null,
                // k2] becomes [k1, k2].
                keys.remove(i);
                i--;
            }
        }
        KoinHolder.getDatabaseService(controller).insertOrReplacePublicKeys(keys);
    }

    public final ContactsSearchController controller;
    public final String query;
}
