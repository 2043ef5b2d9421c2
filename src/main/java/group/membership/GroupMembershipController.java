/*
 * Adds and removes members of group 0 by calling ChainApi and, once the server answers, updating
 * the local GroupMembership rows in DatabaseService and the host view. Each action shows the
 * view's loading state first and hides it in every callback, and a network error also shows the
 * offline state. The view field is re-read and null-checked at each use, so replies that arrive
 * while view is null only touch the database.
 */
package group.membership;

import app.chain.api.ChainApi;
import org.koin.java.KoinJavaComponent;
import app.contacts.chips.ContactsPresenter;
import app.contacts.chips.GroupMembersPresenter;
import app.core.model.JsonCallback;
import app.core.model.JsonFunction;
import app.di.KoinHolder;

import org.talnefen.messenger.database.database.Contact;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.GroupMembership;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public class GroupMembershipController extends GroupMembersPresenter implements GroupMembershipActions {

    public GroupMembershipController(GroupHost host) {
        super(host);
    }

    @Override
    public void addMember(final Contact contact) {
        Intrinsics.checkNotNullParameter(contact, "contact");
        final ContactsPresenter view = this.view;
        if (view != null) {
            // The loading state is shown before the request and hidden by the error path and by
            // every reply, ok or not.
            view.showLoading();
        }
        ((ChainApi) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ChainApi.class), null, null)).addContact(contact.getId(), new JsonFunction() {
            @Override
            public void onSuccess(JSONObject data) {
                Intrinsics.checkNotNullParameter(data, "data");
                // Only a reply that the JSON parser marks as a success writes the membership; any
                // other reply just hides loading.
                if (KoinHolder.getJsonParser(GroupMembershipController.this)
                        .isSuccess(data)) {
                    // The last constructor argument below is the current number of memberships in
                    // group 0: with 4 rows stored, the new row gets 4.
                    int size = ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                            .findGroupMembershipsByGroupId(0L)
                            .size();
                    GroupMembership membership = new GroupMembership(null, Long.valueOf(0L), Long.valueOf(contact.getId()),
                            3, size);
                    ((DatabaseService) getKoin()
                            .get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                            .insertOrReplaceGroupMemberships(membership);
                    ContactsPresenter view = GroupMembershipController.this.view;
                    if (view != null) {
                        // The added contact is reported through onContactRemoved, then clearGroup
                        // runs and progress is shown before loading is hidden.
                        view.onContactRemoved(contact);
                    }
                    clearGroup();
                    ContactsPresenter view2 = GroupMembershipController.this.view;
                    if (view2 != null) {
                        view2.showProgress();
                    }
                    ContactsPresenter view3 = GroupMembershipController.this.view;
                    if (view3 != null) {
                        view3.hideLoading();
                    }
                } else {
                    ContactsPresenter view4 = GroupMembershipController.this.view;
                    if (view4 != null) {
                        view4.hideLoading();
                    }
                }
            }
        }, new JsonCallback() {
            @Override
            public void onError(JSONObject error) {
                Intrinsics.checkNotNullParameter(error, "error");
                ContactsPresenter view = GroupMembershipController.this.view;
                if (view != null) {
                    // Network failures show the offline state first, then clear loading.
                    view.showOffline();
                }
                ContactsPresenter view2 = GroupMembershipController.this.view;
                if (view2 != null) {
                    view2.hideLoading();
                }
            }
        });
    }

    @Override
    public void removeMember(final Contact contact) {
        Intrinsics.checkNotNullParameter(contact, "contact");
        ContactsPresenter view = this.view;
        if (view != null) {
            view.showLoading();
        }
        ((ChainApi) getKoin().get(Reflection.getOrCreateKotlinClass(ChainApi.class), null, null)).deleteContact(contact.getId(), new JsonFunction() {
            @Override
            public void onSuccess(JSONObject data) {
                Intrinsics.checkNotNullParameter(data, "data");
                ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                        .removeGroupMembershipByGroupIdUserId(contact.getId(), 0L);
                ContactsPresenter view = GroupMembershipController.this.view;
                if (view != null) {
                    view.onContactAdded2(contact);
                }
                ContactsPresenter view2 = GroupMembershipController.this.view;
                if (view2 != null) {
                    view2.hideLoading();
                }
            }
        }, new JsonCallback() {
            @Override
            public void onError(JSONObject error) {
                Intrinsics.checkNotNullParameter(error, "error");
                ContactsPresenter view = GroupMembershipController.this.view;
                if (view != null) {
                    view.showOffline();
                }
                ContactsPresenter view2 = GroupMembershipController.this.view;
                if (view2 != null) {
                    view2.hideLoading();
                }
            }
        });
    }

    @Override
    public long getGroupId() {
        // Fixed id 0, the same group id used for the membership rows above.
        return 0L;
    }
}
