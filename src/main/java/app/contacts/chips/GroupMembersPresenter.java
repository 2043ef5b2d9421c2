/*
 * Loads the members of the group whose id comes from AppSettings and feeds them to a
 * ContactsPresenter. clearGroup shows the members stored in DatabaseService at once. Then, if the
 * ChainSession is open, it shows loading and asks GroupLoader to sync that group, handing this
 * object to it; otherwise it shows the offline state. The result callbacks report to the view
 * (merged contacts, an empty list or offline), and each then hides loading. The view field is
 * nullable and checked before every call, so with no view attached these callbacks have no effect.
 */
package app.contacts.chips;

import java.util.ArrayList;
import org.koin.java.KoinJavaComponent;
import java.util.List;

import org.talnefen.messenger.database.database.Contact;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.Group;
import org.talnefen.messenger.database.database.PublicPGPKey;

import app.chain.api.ChainSession;
import app.core.contacts.ContactSorter;
import app.core.result.DtoError;
import app.security.AppResourceAccess;
import app.settings2.AppSettings;
import app.ticket.loader2.ContactsView2;
import app.ticket.loader2.GroupLoadListener;
import app.ticket.loader2.GroupLoader;
import app.di.KoinHolder;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public abstract class GroupMembersPresenter extends AppResourceAccess implements GroupContactsView, GroupLoadListener, ContactsView2, org.koin.core.KoinComponent {
    public ContactsPresenter view;
    public final long groupId;

    public GroupMembersPresenter(ContactsPresenter view) {
        this.view = view;
        // Read once here, so a group id changed in AppSettings later never reaches this instance;
        // getGroupId returns this value.
        groupId = ((AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).getGroupId();
    }

    @Override
    public void showGroupIds(List<Long> deletedContactIds) {
        Intrinsics.checkNotNullParameter(deletedContactIds, "deletedContactIds");
        ContactsPresenter view = this.view;
        if (view != null) {
            view.onContactsDeleted(deletedContactIds);
        }
    }

    /** The group's members as stored here, the signed-in user left out. */
    public final List<Contact> storedMembers() {
        List<Contact> members = ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                .findGroupMembersByGroupId(getGroupId());
        Intrinsics.checkNotNullExpressionValue(members, "get<DatabaseService>().findGroupMembersByGroupId(groupId)");
        // Finds the position of the contact whose id equals getTimestamp2(); with several matches
        // the last one wins, and indexOf gives that contact's first equal position. Example: ids
        // [5, 7] with getTimestamp2() of 7 give index 1, and [5] is returned.
        int index = -1;
        for (Contact contact : members) {
            if (contact.getId() == getTimestamp2()) {
                index = members.indexOf(contact);
            }
        }
        if (index != -1) {
            // remove(int) removes by position; the list from DatabaseService must be mutable for
            // this and for the addAll in showContacts.
            members.remove(index);
        }
        return members;
    }

    @Override
    public void clearGroup() {
        // Stored members are shown before any network work, so the screen has content even when
        // offline.
        List<Contact> members = storedMembers();
        ContactsPresenter view = this.view;
        if (view != null) {
            view.onContactsSelected(members);
        }
        if (((ChainSession) getKoin().get(Reflection.getOrCreateKotlinClass(ChainSession.class), null, null)).isOpen()) {
            view = this.view;
            if (view != null) {
                view.showLoading();
            }
            // Syncs only this group id, stamped with the current time; this object is passed both
            // to the loader's constructor and as the last argument of syncGroups.
            new GroupLoader(true, this).syncGroups(System.currentTimeMillis(), new long[]{getGroupId()}, this);
        } else {
            view = this.view;
            if (view != null) {
                view.showOffline();
            }
        }
    }

    @Override
    public void onGroupsMissing() {
        ContactsPresenter view = this.view;
        if (view != null) {
            view.showOffline();
        }
        view = this.view;
        if (view != null) {
            view.hideLoading();
        }
    }

    @Override
    public boolean isBusy() {
        // Always reports not busy, after calling KoinHolder.s3 with this object.
        KoinHolder.s3(this);
        return false;
    }

    @Override
    public void showContacts(List<? extends Contact> users, List<? extends PublicPGPKey> keys) {
        Intrinsics.checkNotNullParameter(users, "users");
        Intrinsics.checkNotNullParameter(keys, "keys");
        ContactsPresenter view = this.view;
        if (view != null) {
            // The group's members as stored now, then the users (the keys are not used): a contact
            // stored already is asked only for changes since its last request, so one that another
            // load stored after clearGroup read the group comes back in no answer.
            List<Contact> members = storedMembers();
            members.addAll(users);
            view.onContactsSelected(members);
        }
        view = this.view;
        if (view != null) {
            view.hideLoading();
        }
    }

    @Override
    public int getSortOrder() {
        // Read from AppSettings on every call, unlike groupId.
        return ((AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).getSortOrder();
    }

    @Override
    public Contact getContactById(long id) {
        return ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findContactById(id);
    }

    @Override
    public long getGroupId() {
        return groupId;
    }

    @Override
    public List<Contact> applyFilter(List<? extends Contact> contacts, long groupId) {
        Intrinsics.checkNotNullParameter(contacts, "list");
        // Returns what ContactSorter.sortContactsForGroup gives for the groupId argument, which
        // need not match the field.
        return ((ContactSorter) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ContactSorter.class), null, null)).sortContactsForGroup(contacts, groupId);
    }

    @Override
    public void showEmpty() {
        ContactsPresenter view = this.view;
        if (view != null) {
            // A new empty list rather than storedMembers, so the view gets no members at all.
            view.onContactsSelected(new ArrayList<>());
        }
        view = this.view;
        if (view != null) {
            view.hideLoading();
        }
    }

    @Override
    public void onResult(DtoError error) {
        Intrinsics.checkNotNullParameter(error, "error");
        ContactsPresenter view = this.view;
        if (view != null) {
            // Any error is shown as the offline state.
            view.showOffline();
            view.hideLoading();
        }
    }

    @Override
    public void onGroupsLoaded(List<? extends Group> groups) {
        Intrinsics.checkNotNullParameter(groups, "groups");
    }
}
