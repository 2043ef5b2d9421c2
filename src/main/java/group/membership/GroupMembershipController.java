package group.membership;

import app.chain.api.ChainApi;
import app.contacts.chips.ContactsPresenter;
import app.contacts.chips.GroupMembersPresenter;
import app.core.model.JsonCallback;
import app.core.model.JsonFunction;
import b.b.g.a.t.b.x1;

import org.talnefen.messenger.database.database.Contact;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.GroupMembership;
import org.json.JSONObject;

import w.p.c.j;
import w.p.c.w_2;

/**
 * Membership changes for the group whose id is always 0, as getGroupId returns and every database
 * call here uses.
 */
public class GroupMembershipController extends GroupMembersPresenter implements GroupMembershipActions {

    public GroupMembershipController(GroupHost host) {
        super(host);
    }

    @Override
    public void addMember(final Contact contact) {
        j.e(contact, "contact");
        final ContactsPresenter view = this.view;
        if (view != null) {
            // The loading state is shown before the request and hidden by the error path and by
            // the ok path.
            view.showLoading();
        }
        ((ChainApi) x1.Q0().b.b(w_2.a(ChainApi.class), null, null)).muteChain(contact.getId(), new JsonFunction() {
            @Override
            public void onResponse(JSONObject data) {
                j.e(data, "data");
                if (x1.U0(GroupMembershipController.this)
                        .isOk(data)) {
                    // The new membership's last argument is the current member count of group 0.
                    // With four existing rows it gets 4.
                    int size = ((DatabaseService) getKoin().b.b(w_2.a(DatabaseService.class), null, null))
                            .findGroupMembershipsByGroupId(0L)
                            .size();
                    GroupMembership membership = new GroupMembership(null, Long.valueOf(0L), Long.valueOf(contact.getId()),
                            3, size);
                    ((DatabaseService) getKoin()
                            .b.b(w_2.a(DatabaseService.class), null, null))
                            .insertOrReplaceGroupMemberships(membership);
                    // The view is read again each time because it may be null by the time the
                    // response arrives.
                    ContactsPresenter view = GroupMembershipController.this.view;
                    if (view != null) {
                        view.onContactRemoved(contact);
                    }
                    // The group is cleared before progress is shown and loading is hidden.
                    clearGroup();
                    ContactsPresenter view2 = GroupMembershipController.this.view;
                    if (view2 != null) {
                        view2.showProgress();
                    }
                    ContactsPresenter view3 = GroupMembershipController.this.view;
                    if (view3 != null) {
                        view3.hideLoading();
                    }
                }
            }
        }, new JsonCallback() {
            @Override
            public void onError(JSONObject error) {
                // Every error shows the offline state, whatever the error content.
                j.e(error, "error");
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
    public void removeMember(final Contact contact) {
        j.e(contact, "contact");
        ContactsPresenter view = this.view;
        if (view != null) {
            view.showLoading();
        }
        ((ChainApi) getKoin().b.b(w_2.a(ChainApi.class), null, null)).fetchHistory(contact.getId(), new JsonFunction() {
            @Override
            public void onResponse(JSONObject data) {
                j.e(data, "data");
                ((DatabaseService) getKoin().b.b(w_2.a(DatabaseService.class), null, null))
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
                j.e(error, "error");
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
        return 0L;
    }
}
