/*
 * Drives the group settings screen: it builds a GroupSettingsPresenter as its model, keeps the
 * group's admin ids, and feeds a ContactMembersAdapter whose contacts are tagged as current user,
 * admin or other. Member lists from the model or from a selection pass through mergeContacts and
 * updateMembers, which sort them and swap them into the adapter on the UI thread. Leave, delete
 * and remove actions go to the model with callbacks that show a toast, set the activity result and
 * finish the screen. Group events reach it only between onStart, which registers it with the
 * default EventBus, and onDestroy, which unregisters it.
 */
package app.group.settings;

import android.content.Intent;
import org.koin.java.KoinJavaComponent;

import androidx.recyclerview.widget.RecyclerView;

import app.contact.members.ContactActivityCallbacks;
import app.contact.members.ContactInfoProducer;
import app.contact.members.ContactListAdapter;
import app.contact.members.ContactMembersAdapter;
import app.core.contacts.ContactSorter;

import app.core.result.ResultHandler;
import loadingevents.OnGroupDeleted;
import app.event.model.OnGroupChanged;
import app.ticket.format.MemberCountFormatter;
import app.ui.BaseView;
import app.ui.contract.ResourceProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.talnefen.messenger.activity.groupsettings.GroupSettingsView;
import org.talnefen.messenger.database.database.Contact;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.Group;

public final class GroupSettingsPresenter2 extends BaseView implements GroupSettingsPresenterView, org.koin.core.KoinComponent, ContactInfoProducer {

    /**
     * The view cast to GroupSettingsView, passed as the style argument to every
     * ContactMembersAdapter this presenter or MembersAdapterLoadCallback builds.
     */
    public final ContactActivityCallbacks adapterStyle;

    public final GroupSettingsModel model;
    public final GroupSettingsActivityView view;
    /**
     * Loaded in the constructor and reloaded on every updateMembers, so hasInfo sees the admins as
     * of the last refresh.
     */
    public List<Long> adminIds;
    /**
     * Null until setupAdapter or a MembersAdapterLoadCallback assigns it, which is why each
     * refresh checks for null first.
     */
    public ContactMembersAdapter membersAdapter;
    public static final int DEFAULT_VALUE = 0;

    public GroupSettingsPresenter2(GroupSettingsActivityView mvpView) {
        super();

        view = mvpView;
        model =  new GroupSettingsPresenter( this);
        // The cast throws ClassCastException unless the host passed in is a GroupSettingsView.
        adapterStyle = (GroupSettingsView) mvpView;

        ((GroupSettingsPresenter) model).sendMemberNotice();
        // The admin lookup uses the model's groupId field, after sendMemberNotice has run on the
        // new model.
        adminIds = ((DatabaseService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findAdminsIdByGroupId(((GroupSettingsPresenter) model).groupId);
    }

    @Override
    public ResourceProvider getResourceProvider() {
        return this.model;
    }

    @Override
    public void deleteGroup() {
        model.deleteGroupModel(new GroupPresenterCallback() {

            @Override
            public void onFailure() {
                view.runOnUiThread2(new Function0() {

                    @Override
                    public Object invoke() {
                        view.showToast(view.getString3("serverError"), 1);
                        return Unit.INSTANCE;
                    }
                });
            }

            @Override
            public void onGroupRemoved(Group group) {
                // With a null group the toast is skipped and -1 is returned as the group id.
                if (group != null) {
                    view.showToast(translate("group") + " " + group.getName() + " " + translate("ticketDeletedLowerCase"), 1);
                }
                returnSelectedGroup(GroupSettingsPresenter2.this, group == null ? -1 : group.getId());
                view.finishScreen();
            }
        });
    }

    public long getGroupId() {
        return model.getTimestamp2();
    }

    /**
     * The group record's userId is taken as the current user; updateMembers and hasInfo compare
     * member ids against it.
     */
    public final long getCurrentUserId() {
        return model.getGroup().getUserId();
    }

    public final List<Contact> sortContacts(List<? extends Contact> list) {
        // ContactSorter orders the list first, then a stable sort by MemberOrderComparator is
        // applied over that order.
        return CollectionsKt.sortedWith(((ContactSorter) getKoin().get(Reflection.getOrCreateKotlinClass(ContactSorter.class), null, null)).sortContacts(list), MemberOrderComparator.INSTANCE);
    }

    public final void updateMembers(List<? extends Contact> list) {

        DatabaseService databaseService = (DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null);
        // Admin ids are refetched here so the statuses below reflect the latest database state.
        adminIds = databaseService.findAdminsIdByGroupId(model.getModelGroupId());

        for (Contact contact : list) {

            int i;
            // Status 1 marks the current user, 2 an admin and 3 anyone else; with current user 7
            // and admins [9], contacts 7, 9 and 12 get 1, 2 and 3. The passed contacts are changed
            // in place.
            if (contact.getId() == getCurrentUserId()) {
                i = 1;
            } else if (adminIds.contains(contact.getId())) {
                i = 2;
            } else {
                i = 3;
            }

            contact.setStatus(i);
        }
        final List<Contact> sorted = sortContacts(list);

        // Captures the sorted copy, so the adapter's contents are replaced wholesale on the UI
        // thread; with no adapter yet, nothing is shown.
        class RefreshMembersAction extends Lambda implements Function0 {
            RefreshMembersAction() {
                super(0);
            }

            @Override
            public Object invoke() {
                ContactMembersAdapter adapter = membersAdapter;
                if (adapter != null) {
                    adapter.contacts.clear();
                    adapter.contacts.addAll(sorted);
                    adapter.notifyDataSetChanged();
                }
                return Unit.INSTANCE;
            }
        }

        view.runOnUiThread2(new RefreshMembersAction());
    }

    /**
     * With no adapter yet, the merge starts from the stored members. Shown [A(1), B(2)] and input
     * [B'(2), C(3)] give [A, B', C]. A second input contact with an id already merged replaces the
     * earlier one.
     */
    public final ArrayList<Contact> mergeContacts(List<? extends Contact> list) {

        ContactListAdapter adapter = membersAdapter;
        Collection<Contact> collection = adapter == null ? null : adapter.contacts;
        if (collection == null) {
            collection = model.getMembers();
        }

        // contacts already shown are replaced in place, new ones are appended
        ArrayList<Contact> merged = new ArrayList<Contact>(collection);
        // A linear scan per input contact finds the first merged entry with the same id; index
        // stays -1 when none matches.
        for (Contact contact : list) {
            Iterator iterator = merged.iterator();
            int index = 0;
            while (true) {
                if (!iterator.hasNext()) {
                    index = -1;
                    break;
                }

                boolean isEqual = (((Contact) iterator.next()).getId() == contact.getId());
                if (isEqual) {
                    break;
                }

                index += 1;
            }

            if (index != -1) {
                merged.set(index, contact);
            } else {
                merged.add(contact);
            }
        }
        return merged;
    }

    public static final void returnSelectedGroup(GroupSettingsPresenter2 presenter, long groupId) {
        Intent intent = new Intent();
        // The group id travels under "group_id" with result code 106; callers pass -1 when no
        // group is known.
        intent.putExtra("group_id", groupId);
        presenter.view.setResultData(106, intent);
    }

    @Override
    public void removeMember(final long memberId) {

        class RemoveMemberCallback extends Lambda implements Function1 {

            RemoveMemberCallback() {
                super(1);
            }

            /**
             * The Boolean outcome is read but not checked: any success call refreshes the list.
             */
            @Override
            public Object invoke(Object o) {
                ((Boolean) o).booleanValue();

                view.runOnUiThread2(new Function0() {

                    @Override
                    public Object invoke() {
                        // On the UI thread the list is refreshed from the model's members before
                        // removeMemberLocally runs.
                        view.showLoading();
                        updateMembers(model.getMembers());
                        RecyclerView.Adapter adapter = membersAdapter;
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        model.removeMemberLocally(memberId);
                        return Unit.INSTANCE;
                    }
                });
                return Unit.INSTANCE;
            }
        }

        class RemoveMemberErrorAction extends Lambda implements Function1 {

            RemoveMemberErrorAction() {
                super(1);
            }

            @Override
            public Object invoke(Object o) {
                int errorCode = ((Number) o).intValue();
                // Only code 5001 produces feedback, a dialog keyed
                // "ticket_deletion_one_person_has_to_be"; every other error code is ignored.
                if (errorCode == 5001) {
                    view.runOnUiThread2(new Function0() {
                        @Override
                        public Object invoke() {
                            view.showDialog("ticket_deletion_one_person_has_to_be", translate("ticket_deletion_one_person_has_to_be"), 1);
                            return Unit.INSTANCE;
                        }
                    });
                }
                return Unit.INSTANCE;
            }
        }

        model.removeMemberModel(memberId, new RemoveMemberCallback(), new RemoveMemberErrorAction());
    }

    @Override
    public void setupAdapter() {
         // The stored members are shown at once, then loadMembers replaces the adapter with merged
         // results through MembersAdapterLoadCallback.
         membersAdapter = new ContactMembersAdapter(adapterStyle, this, sortContacts(model.getMembers()));
        view.showSubtitle(MemberCountFormatter.INSTANCE.format(model.getMembers().size()));
        view.setAdapter2(membersAdapter);
         model.loadMembers((ResultHandler) new MembersAdapterLoadCallback(this));
     }

    @Override
    public void openAddMemberScreen() {
        view.closeScreen();
    }

    @Override
    public void onCloseClicked() {
        view.isProcessing();
    }

    @Override
    public void onPrimaryActionClicked() {

        // Public groups always get the not-allowed message; in a private group the owner sees
        // admin options, an admin the invite dialog, and others the not-allowed message.
        if (!model.getGroup().isPublic()) {
            if (model.isOwner()) {
                view.showAdminOptions();
            } else if (model.isAdmin()) {
                view.showInviteDialog();
            } else {
                view.showNotAllowed();
            }
        } else {
            view.showNotAllowed();
        }
    }

    @Override
    public boolean hasInfo(long memberId) {
        // True when getTimestamp2 matches the group's userId and the member is someone else, or
        // when getTimestamp2 is in adminIds and the member is neither an admin nor the current
        // user. With both values 7 and adminIds [7, 9], member 12 gives true and member 7 gives
        // false.
        boolean isOwner = getCurrentUserId() == model.getTimestamp2() && memberId != model.getGroup().getUserId();
        boolean isAdmin = adminIds.contains(model.getTimestamp2()) && !adminIds.contains(memberId) && memberId != getCurrentUserId();
        return isOwner || isAdmin;
    }

    @Override
    public void onNavigateUp() {
        view.hasNetwork();
    }

    @Override
    public void onContactsSelected(List<? extends Contact> list) {

        // The selection is merged over the shown members, so the subtitle counts the merged list
        // rather than the model's members.
        ArrayList<Contact> merged = mergeContacts(list);
        updateMembers(merged);
        view.showSubtitle(MemberCountFormatter.INSTANCE.format(merged.size()));

        try {
            if (!list.isEmpty()) {
                RecyclerView.Adapter adapter = membersAdapter;
                if (adapter != null) {
                    // Runs only for a non-empty selection and an existing adapter, after
                    // updateMembers has posted its own full refresh.
                    adapter.notifyItemRangeChanged(0, merged.size() - 1);
                }
            }
        } catch (Exception e) {
            // a failed partial refresh is ignored
        }

    }

    @Override
    public void showMemberCount() {

        // The text is formatted on the calling thread, and only the subtitle update is posted to
        // the UI thread.
        final String memberCount = MemberCountFormatter.INSTANCE.format(model.getMembers().size());

        class ShowMemberCountAction extends Lambda implements Function0 {
            ShowMemberCountAction() {
                super(0);
            }

            @Override
            public Object invoke() {
                view.showSubtitle(memberCount);
                return Unit.INSTANCE;
            }
        }

        view.runOnUiThread2(new ShowMemberCountAction());
    }

    @Override
    public org.koin.core.Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    @Override
    public String getGroupName() {
        return model.getGroup().getName();
    }

    @Override
    public void leaveGroup() {

        model.leaveGroupModel(new GroupPresenterCallback() {

            @Override
            public void onFailure() {
                view.runOnUiThread2(new Function0() {

                    @Override
                    public Object invoke() {
                        view.showToast(view.getString3("serverError"), 1);
                        return Unit.INSTANCE;
                    }
                });
            }

            @Override
            public void onGroupRemoved(Group group) {
                if (group != null) {
                    view.showToast(view.getString3("youLeftProject") + " " + group.getName(), 1);
                }
                returnSelectedGroup(GroupSettingsPresenter2.this, group == null ? -1L : group.getId());
                view.finishScreen();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Pairs with the guarded register in onStart; the subscribers below get nothing after
        // this.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        model.onResume();
        updateMembers(model.getMembers());
        RecyclerView.Adapter adapter = membersAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStart() {
        // The isRegistered check stops a repeated onStart from registering twice, which EventBus
        // rejects with an exception.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
    }

    @org.greenrobot.eventbus.Subscribe
    public final void onNewMessage(OnGroupChanged event) {
        // Events for other groups are dropped; a matching change reloads members and rebuilds the
        // adapter.
        if (event.groupId != model.getModelGroupId()) return;
        model.loadMembers((ResultHandler) new MembersAdapterLoadCallback(this));
    }

    @org.greenrobot.eventbus.Subscribe
    public final void onNewMessage(final OnGroupDeleted event) {
        if (event.groupId != model.getModelGroupId()) return;

        class MemberRemovedErrorAction extends Lambda implements Function0 {
            MemberRemovedErrorAction() {
                super(0);
            }

            @Override
            public Object invoke() {
                view.showToast(translate("deletedUserFromGroup"), 1);
                // The deleted group's own id is returned as the result before the screen closes.
                returnSelectedGroup(GroupSettingsPresenter2.this, event.groupId);
                view.finishScreen();
                return Unit.INSTANCE;
            }
        }

        view.runOnUiThread2(new MemberRemovedErrorAction());
    }
}
