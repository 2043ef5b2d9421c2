/*
 * Model for the group-settings screen. At construction it resolves the current group id from
 * AppSettings, and the Group row and the user's membership status from DatabaseService; roles,
 * members and group actions are then served from those fields. Leave, delete and member removal go
 * through ChainApi, whose success and error callbacks update the local database and notify the
 * caller. loadMembers maps membership rows to contact ids and hands them to ContactLoader, and
 * contacts that reach showContacts are passed to the view. Every dependency is fetched from Koin,
 * so the container must be running before construction.
 */
package app.group.settings;

import app.security.AppResourceAccess;
import org.koin.java.KoinJavaComponent;
import app.core.model.JsonCallback;
import app.core.model.JsonFunction;
import app.core.result.DtoError;
import app.core.result.ResultHandler;
import app.ticket.draft.TicketDraft;
import app.chain.api.ChainApi;
import app.settings2.AppSettings;
import app.ticket.loader2.ContactLoader;
import app.ticket.loader2.ContactsView2;
import app.ticket.loader2.GroupLoadListener;
import app.ticket.loader2.GroupLoader;

import app.di.KoinHolder;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import org.talnefen.messenger.database.database.Contact;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.Group;
import org.talnefen.messenger.database.database.GroupMembership;
import org.talnefen.messenger.database.database.PublicPGPKey;
import org.json.JSONObject;
import org.koin.core.KoinComponent;

/**
 * Презентер настроек группового чата
 */
public final class GroupSettingsPresenter extends AppResourceAccess implements
        GroupSettingsModel, GroupLoadListener, ContactsView2, KoinComponent {

    /**
     * Receives loaded contacts in showContacts. It may be null, in which case the contacts are
     * discarded.
     */
    public final GroupSettingsPresenterView view;
    /**
     * The user's role in this group: 1 is admin and 2 is owner (see isAdmin and isOwner). It stays
     * 0 when no membership row exists.
     */
    public int memberStatus;
    /**
     * Loaded once in the constructor and required to be non-null. Leave and delete take its id,
     * and their success callbacks hand this object back.
     */
    public final Group group;
    /**
     * Read from AppSettings once, at construction, and not refreshed afterwards.
     */
    public final long groupId;

    public GroupSettingsPresenter(GroupSettingsPresenterView presenter) {
        super();
        this.view = presenter;
        this.memberStatus = 0;

        this.groupId = ((AppSettings) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null))
                .getCurrentGroupId();

        DatabaseService db = (DatabaseService) KoinJavaComponent.getKoin().get(
                Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null);
        this.group = db.findGroupById(this.groupId);

        // Throws when the settings name a group that is not in the database, so a presenter never
        // exists without its group.
        Intrinsics.checkNotNull(this.group);

        DatabaseService db2 = (DatabaseService) KoinJavaComponent.getKoin().get(
                Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null);
        // The getTimestamp2 value serves as the user id for the membership lookup, as it does in
        // leaveGroupModel.
        long id = this.getTimestamp2();
        GroupMembership mbrShp = db2.findGroupMembershipByUserIdAndGroupId(id, this.groupId);

        // With no membership row, memberStatus keeps 0, so isAdmin and isOwner both return false.
        if (mbrShp != null)
            this.memberStatus = mbrShp.getStatus();
    }

    @Override
    public boolean isAdmin() {
        return this.memberStatus == 1;
    }

    @Override
    public boolean isOwner() {
        return this.memberStatus == 2;
    }

    @Override
    public long getModelGroupId() {
        return groupId;
    }

    @Override
    public Group getGroup() {
        return group;
    }

    /**
     * Reads members synchronously from the local database. The not-null check throws if the query
     * returns null.
     */
    @Override
    public List<Contact> getMembers() {
        DatabaseService db = (DatabaseService) getKoin().get(
                Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null);
        long groupId = this.groupId;
        List<Contact> contacts = db.findGroupMembersByGroupId(groupId);

        Intrinsics.checkNotNullExpressionValue(contacts, "get<DatabaseService>().findGroupMembersByGroupId(currentGroupId)");

        return contacts;
    }

    @Override
    public boolean isBusy() {
        // Always answers false, whatever KoinHolder.s3 does.
        KoinHolder.s3(this);
        return false;
    }

    @Override
    public void leaveGroupModel(final GroupPresenterCallback callback) {
        // Leaving sends deleteGroupUser with the group id and the getTimestamp2 value; the group row is
        // removed only when the reply passes isSuccess.
        final long id = this.group.getId();

        ChainApi api = (ChainApi) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ChainApi.class), null, null);
        long ts = this.getTimestamp2();
        api.deleteGroupUser(
                id, ts,

                new JsonFunction() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        Intrinsics.checkNotNullParameter(data, "data");

                        // A reply that fails isSuccess is dropped completely: the database is
                        // untouched, and neither onGroupRemoved nor the failure callback runs.
                        if (KoinHolder.getJsonParser(GroupSettingsPresenter.this).isSuccess(data)) {
                            DatabaseService db = (DatabaseService) GroupSettingsPresenter.this.getKoin().get(
                                    Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null);
                            // The local row is removed before the callback, so a listener already
                            // sees the group as gone.
                            db.removeGroup(id);

                            GroupPresenterCallback callback3 = callback;
                            if (callback3 != null) {
                                callback3.onGroupRemoved(GroupSettingsPresenter.this.group);
                            }
                        }
                    }
                },
                new LeaveGroupFailureCallback(callback));
    }

    @Override
    public void deleteGroupModel(final GroupPresenterCallback callback) {
        // Deleting sends deleteGroup with the group id; as with leaving, local removal and the
        // callback happen only when the reply passes isSuccess.
        final long id = this.group.getId();
        ChainApi api = (ChainApi) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ChainApi.class), null, null);

        api.deleteGroup(id,
                new JsonFunction() {
                    @Override
                    public final void onSuccess(JSONObject data) {
                        Intrinsics.checkNotNullParameter(data, "data");

                        if (KoinHolder.getJsonParser(GroupSettingsPresenter.this).isSuccess(data)) {
                            DatabaseService db = (DatabaseService) GroupSettingsPresenter.this.getKoin().get(
                                    Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null);
                            db.removeGroup(id);

                            GroupPresenterCallback callback3 = callback;
                            if (callback3 != null) {
                                // The callback receives the in-memory Group, which is still
                                // readable after its row was deleted.
                                callback3.onGroupRemoved(GroupSettingsPresenter.this.group);
                            }
                        }
                    }
                },
                new DeleteGroupFailureCallback(callback));
    }

    /**
     * запрашивает синхронизацию данных текущей группы
     */
    public void sendMemberNotice() {
        // Each call builds a new GroupLoader, and this presenter is passed as its listener both
        // here and to syncGroups. The presenter's group-listener methods do nothing with what they
        // receive, so the call only starts the sync.
        GroupLoader loader = new GroupLoader(true, this);
        long ts = System.currentTimeMillis();
        // Only the current group is synced, and the current time in milliseconds is the sync
        // timestamp.
        long[] gids = new long[]{group.getId()};

        loader.syncGroups(ts, gids, this);
    }

    /**
     * удаление участника из черновика чата группы
     */
    @Override
    public void removeMemberLocally(long memberId) {
        // Group drafts are keyed by the negated group id. For example, group 42 uses draft id -42.
        long groupId = this.groupId * -1;
        long draftId = groupId;

        TicketDraft draft = TicketDraft.factory.forTicket(draftId);
        // When the draft has no content, nothing happens: the member stays in both the draft and
        // the membership repository.
        if (!draft.hasContent()) {
            // no-op
        } else {
            draft.removeMember(memberId);

            // The negated id is also what deleteMembership receives here, not the positive groupId
            // field.
            KoinHolder.getMembershipRepository(this).deleteMembership(memberId, groupId);

            // The updated draft is sent first, then its message.
            draft.sendDraft();
            draft.sendMessage();
        }
    }

    /**
     * Asks the server to remove memberId from the group. onDeleted receives TRUE after a success
     * reply and FALSE after error code 4003; both paths also delete the local membership row. Any
     * other error code goes to onFail unchanged.
     */
    @Override
    public void removeMemberModel(final long memberId, final Function1<? super Boolean, Unit> onDeleted,
                                  final Function1<? super Integer, Unit> onFail) {
        Intrinsics.checkNotNullParameter(onDeleted, "onDeleted");
        Intrinsics.checkNotNullParameter(onFail, "onFail");

        ChainApi api = (ChainApi) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ChainApi.class), null, null);
        long groupId = this.groupId;

        api.deleteGroupUser(groupId, memberId,
                new JsonFunction() {

                    @Override
                    public final void onSuccess(JSONObject data) {
                        Intrinsics.checkNotNullParameter(data, "data");

                        // Unlike leave and delete, any success reply counts here, with no
                        // isSuccess check.
                        DatabaseService db = (DatabaseService) GroupSettingsPresenter.this.getKoin().get(
                                Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null);

                        long id = memberId;
                        long groupId = GroupSettingsPresenter.this.groupId;
                        db.removeGroupMembershipByGroupIdUserId(id, groupId);

                        onDeleted.invoke(Boolean.TRUE);
                    }
                },
                new JsonCallback() {

                    @Override
                    public void onError(JSONObject error) {
                        Intrinsics.checkNotNullParameter(error, "error");
                        int errorCode = KoinHolder.getJsonParser(GroupSettingsPresenter.this).getErrorCode(error);
                        if (errorCode == 4003) {
                            DatabaseService db = (DatabaseService) GroupSettingsPresenter.this.getKoin().get(
                                    Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null);
                            long id = memberId;

                            long groupId = GroupSettingsPresenter.this.groupId;
                            db.removeGroupMembershipByGroupIdUserId(id, groupId);

                            onDeleted.invoke(Boolean.FALSE);
                        } else {
                            onFail.invoke(errorCode);
                        }
                    }
                });
    }

    /**
     * Collects the contact id of each membership row, in query order, and asks ContactLoader to
     * load those contacts. MembersLoadCallback then delivers the contacts or the error to
     * callback.
     */
    @Override
    public void loadMembers(final ResultHandler<List<Contact>> callback) {
        DatabaseService db = (DatabaseService) KoinJavaComponent.getKoin().get(
                Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null);
        long groupId = this.groupId;
        List<GroupMembership> groupMembers = db.findGroupMembershipsByGroupId(groupId);

        Intrinsics.checkNotNullExpressionValue(groupMembers, "get<DatabaseService>().findGroupMembershipsByGroupId(currentGroupId)");

        // Fills uidArr index by index. An empty list gives last = -1, so the loop is skipped and
        // the array has length 0. With three rows, i runs 0, 1, 2, and the loop breaks when next
        // reaches 3.
        long[] uidArr = new long[groupMembers.size()];
        int i = 0;
        int last = groupMembers.size() - 1;
        if (0 <= last)
            do {
                int next = i + 1;
                uidArr[i] = groupMembers.get(i).getContactId();
                if (next > last)
                    break;
                i = next;
            } while (true);

        ContactLoader loader = new ContactLoader(true);
        // Passes the current time in milliseconds as the load timestamp.
        loader.load(System.currentTimeMillis(), uidArr, new MembersLoadCallback(callback));
    }

    /**
     * Forwards the users to the view's onContactsSelected. The keys are null-checked but not used.
     */
    @Override
    public void showContacts(List<? extends Contact> users, List<? extends PublicPGPKey> keys) {
        Intrinsics.checkNotNullParameter(users, "users");
        Intrinsics.checkNotNullParameter(keys, "keys");

        GroupSettingsPresenterView presenter = view;
        if (presenter != null) {
            presenter.onContactsSelected(users);
        }
    }

    /**
     * Ignores the ids apart from the null check, as do the other listener methods below.
     */
    @Override
    public void showGroupIds(List<Long> deletedContactIds) {
        Intrinsics.checkNotNullParameter(deletedContactIds, "deletedContactIds");
    }

    @Override
    public void onGroupsMissing() {}

    @Override
    public void onGroupsLoaded(List<? extends Group> list) {
        Intrinsics.checkNotNullParameter(list, "groups");
    }

    @Override
    public void onResult(DtoError error) {
        Intrinsics.checkNotNullParameter(error, "error");
    }

    @Override
    public void showEmpty() {
    }
}
