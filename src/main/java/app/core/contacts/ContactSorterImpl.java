/*
 * Orders contacts by their membership data in a group. sortContacts reads the current group id
 * from AppSettings, and both entry points end in sortByGroupMembership. That method copies each
 * contact's weight and sort index from its database membership onto the contact, sorts with nested
 * comparators, and returns a new ArrayList.
 */
package app.core.contacts;

import app.settings2.AppSettings;
import org.koin.java.KoinJavaComponent;

import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import java.util.ArrayList;
import java.util.List;

import org.talnefen.messenger.database.database.Contact;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.GroupMembership;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class ContactSorterImpl implements ContactSorter, KoinComponent {
    @Override // app.core.contacts.ContactSorter
    public List<Contact> sortContacts(List<? extends Contact> userList) {
        Intrinsics.checkNotNullParameter(userList, "userList");
        return sortContactsForGroup(userList, ((AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).getCurrentGroupId());
    }

    public final List<Contact> sortByGroupMembership(List<? extends Contact> list, long groupId) {
        // The memberships are scanned once per contact, so the Iterable must allow repeated
        // iteration, and cost grows with contacts times memberships.
        Iterable<GroupMembership> memberships = ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findGroupMembershipsByGroupId(groupId);
        Intrinsics.checkNotNullExpressionValue(memberships, "get<DatabaseService>().findGroupMembershipsByGroupId(groupId)");
        for (Contact contact : list) {
            GroupMembership membership = null;
            for (GroupMembership candidate : memberships) {
                // If several memberships share the contact id, the first one wins.
                if (candidate.getContactId() == contact.getId()) {
                    membership = candidate;
                    break;
                }
            }
            // These setters change the caller's Contact objects, and the values remain after the
            // call; a contact with no membership gets weight 0.0 and index 0.
            contact.setNewWeight(membership == null ? 0.0d : membership.getWeight());
            contact.setSortIndex(membership == null ? 0 : membership.sortIndex);
        }
        // by weight (descending), then by sort index, then by display name
        ContactWeightComparator byWeight = new ContactWeightComparator<>();
        ContactOrderComparator bySortIndex = new ContactOrderComparator<>(0, byWeight);
        // The outer kind 1 breaks ties by name, the middle kind 0 by sort index, and the innermost
        // comparator orders by descending weight. So weights 2.0 and 1.0 put the 2.0 contact first
        // whatever its index, and sortedWith keeps full ties in input order.
        List sorted = CollectionsKt.sortedWith(list, new ContactOrderComparator<>(1, bySortIndex));
        // Copying gives the caller an ArrayList it can modify.
        return new ArrayList<>(sorted);
    }

    @Override // org.koin.core.KoinComponent
    public Koin getKoin() {
        Intrinsics.checkNotNullParameter(this, "this");
        return KoinJavaComponent.getKoin();
    }

    @Override // app.core.contacts.ContactSorter
    public List<Contact> sortContactsForGroup(List<? extends Contact> userList, long groupId) {
        Intrinsics.checkNotNullParameter(userList, "userList");
        return sortByGroupMembership(userList, groupId);
    }
}
