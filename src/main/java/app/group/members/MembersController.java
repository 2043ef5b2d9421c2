/*
 * Adds and removes members of the group that AppSettings reports as current when the controller is
 * built. removeMember and addMember call ChainApi with nested success and failure callbacks. The
 * success callbacks act only when the JSON parser accepts the reply; they write a membership
 * status to the database and notify view4. The failure callbacks pass the parsed error code to
 * view4. isEditing is decided from the membership row for getTimestamp2() in that group, read once
 * in the constructor, and getGroupMembers reads that group's member contacts from the database.
 */
package app.group.members;

import app.chain.api.ChainApi;
import org.koin.java.KoinJavaComponent;
import app.contacts.chips.GroupMembersPresenter;
import app.core.model.JsonCallback;
import app.core.model.JsonFunction;
import app.settings2.AppSettings;

import app.di.KoinHolder;
import org.koin.core.KoinComponent;

import java.util.List;

import org.talnefen.messenger.database.database.Contact;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.GroupMembership;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class MembersController extends GroupMembersPresenter implements MembersView, KoinComponent {
    /**
     * Captured once at construction; a later change of the current group in AppSettings is not
     * seen by this controller.
     */
    public final long currentGroupId;
    /**
     * Snapshot of one membership row, possibly null; it is never re-read, so isEditing reflects
     * the state at construction.
     */
    public final GroupMembership membership;
    public final MembersEventListener view4;

    /**
     * Acts only when KoinHolder.getJsonParser(controller).d accepts the reply. Otherwise nothing is stored and the
     * listener is not called.
     */
    public static final class AddMemberSuccessCallback implements JsonFunction {
        public final long groupId;
        public final long memberId;
        public final MembersController controller;

        public AddMemberSuccessCallback(MembersController membersController, long memberId, long groupId) {
            this.controller = membersController;
            this.memberId = memberId;
            this.groupId = groupId;
        }

        @Override
        public void onSuccess(JSONObject data) {
            Intrinsics.checkNotNullParameter(data, "data");
            if (KoinHolder.getJsonParser(this.controller).isSuccess(data)) {
                GroupMembership membership = new GroupMembership();
                membership.setGroupId(this.groupId);
                membership.setContactId(this.memberId);
                // Status 3 is the same value GroupCreatorImpl writes for members returned on group
                // creation.
                membership.setStatus(3);
                ((DatabaseService) this.controller.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                        .insertOrReplaceGroupMemberships(membership);
                MembersEventListener listener = this.controller.view4;
                if (listener != null) {
                    listener.onMemberRemoved(this.memberId);
                }
            }
        }
    }

    /**
     * Passes the member id and the value KoinHolder.getJsonParser derives from the error to onGroupUpdateError.
     */
    public static final class AddMemberFailureCallback implements JsonCallback {
        public final long memberId;
        public final MembersController controller;

        public AddMemberFailureCallback(MembersController membersController, long memberId) {
            this.controller = membersController;
            this.memberId = memberId;
        }

        @Override
        public void onError(JSONObject error) {
            Intrinsics.checkNotNullParameter(error, "error");
            MembersController membersController = this.controller;
            MembersEventListener listener = membersController.view4;
            if (listener != null) {
                listener.onGroupUpdateError(this.memberId, KoinHolder.getJsonParser(membersController).getErrorCode(error));
            }
        }
    }

    /**
     * After an accepted reply, marks the member's row with status 4 instead of deleting it,
     * creating the row if none exists, then tells view4 the member was removed.
     */
    public static final class RemoveMemberSuccessCallback implements JsonFunction {
        public final long memberId;
        public final MembersController controller;

        public RemoveMemberSuccessCallback(MembersController membersController, long memberId) {
            this.controller = membersController;
            this.memberId = memberId;
        }

        @Override
        public void onSuccess(JSONObject data) {
            Intrinsics.checkNotNullParameter(data, "data");
            if (KoinHolder.getJsonParser(this.controller).isSuccess(data)) {
                // Looks up the row with the controller's currentGroupId, unlike the add callback,
                // which carries its own groupId.
                GroupMembership existingMembership = ((DatabaseService) this.controller.getKoin()
                        .get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                        .findGroupMembershipByUserIdAndGroupId(this.memberId, this.controller.currentGroupId);
                if (existingMembership == null) {
                    existingMembership = new GroupMembership((Long) null, Long.valueOf(this.controller.currentGroupId), Long.valueOf(this.memberId), 4, 0);
                }
                // Applied to found rows too, whatever status they had; for a new row it repeats
                // the constructor's value.
                existingMembership.setStatus(4);
                ((DatabaseService) this.controller.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                        .insertOrReplaceGroupMemberships(existingMembership);
                MembersEventListener listener = this.controller.view4;
                if (listener != null) {
                    listener.onMemberRemoved(this.memberId);
                }
            }
        }
    }

    /**
     * Reports removal failures through onGroupError, whereas add failures use onGroupUpdateError.
     */
    public static final class RemoveMemberFailureCallback implements JsonCallback {
        public final long memberId;
        public final MembersController controller;

        public RemoveMemberFailureCallback(MembersController membersController, long memberId) {
            this.controller = membersController;
            this.memberId = memberId;
        }

        @Override
        public void onError(JSONObject error) {
            Intrinsics.checkNotNullParameter(error, "error");
            MembersController membersController = this.controller;
            MembersEventListener listener = membersController.view4;
            if (listener != null) {
                listener.onGroupError(this.memberId, KoinHolder.getJsonParser(membersController).getErrorCode(error));
            }
        }
    }

    /**
     * super receives the listener, and the same listener is kept as view4 for the callbacks.
     */
    public MembersController(MembersEventListener listener) {
        super(listener);
        this.view4 = listener;
        this.currentGroupId = ((AppSettings) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).getCurrentGroupId();
        // Looks up the row keyed by getTimestamp2() as the user id; the result may be null, which
        // isEditing treats as not editing.
        this.membership = ((DatabaseService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                .findGroupMembershipByUserIdAndGroupId(getTimestamp2(), this.currentGroupId);
    }

    /**
     * This method and addMember both resolve ChainApi from Koin on each call and target
     * currentGroupId; the outcome arrives only through the callbacks.
     */
    @Override
    public void removeMember(long member) {
        ChainApi chainApi = (ChainApi) getKoin().get(Reflection.getOrCreateKotlinClass(ChainApi.class), null, null);
        // The member id is bound into both callbacks, so each reports which member the reply
        // concerns.
        chainApi.deleteGroupUser(this.currentGroupId, member, new RemoveMemberSuccessCallback(this, member), new RemoveMemberFailureCallback(this, member));
    }

    @Override
    public void addMember(long member) {
        ChainApi chainApi = (ChainApi) getKoin().get(Reflection.getOrCreateKotlinClass(ChainApi.class), null, null);
        chainApi.addGroupUser(this.currentGroupId, member, new AddMemberSuccessCallback(this, member, this.currentGroupId), new AddMemberFailureCallback(this, member));
    }

    /**
     * True only when the membership exists and its status is 2 or 1; e.g. a null row, a null
     * status or status 3 gives false.
     */
    @Override
    public boolean isEditing() {
        boolean z = false;
        GroupMembership groupMembership = this.membership;
        if (!((groupMembership != null ? groupMembership.getStatus() : null) != null)) {
            return false;
        }
        GroupMembership groupMembership2 = this.membership;
        Integer status = groupMembership2 != null ? groupMembership2.getStatus() : null;
        if (status == null || status.intValue() != 2) {
            GroupMembership groupMembership3 = this.membership;
            Integer status2 = groupMembership3 != null ? groupMembership3.getStatus() : null;
            if (status2 != null && status2.intValue() == 1) {
                z = true;
            }
            if (!z) {
                return false;
            }
        }
        return true;
    }

    public List<Contact> getGroupMembers() {
        List<Contact> findGroupMembersByGroupId = ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                .findGroupMembersByGroupId(this.currentGroupId);
        // Throws if the database returns null instead of a list, so callers always get a non-null
        // list.
        Intrinsics.checkNotNullExpressionValue(findGroupMembersByGroupId, "get<DatabaseService>().findGroupMembersByGroupId(currentGroupId)");
        return findGroupMembersByGroupId;
    }

    /**
     * Returns 0L, not currentGroupId.
     */
    @Override
    public long getGroupId() {
        return 0L;
    }
}
