/*
 * Success side of one setGroupAdmin request for a single user. On success, it looks up that user's
 * membership in the presenter's group in the local database, sets its status to 2 and writes the
 * row back. It then passes the user id to onOk.
 */
package app.group.admin;

import app.core.model.JsonFunction;

import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.GroupMembership;
import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class GrantSuccessCallback implements JsonFunction {
    public final GroupAdminsPresenter presenter;
    public final long userId;
    public final Function1<Long, Unit> onOk;

    public GrantSuccessCallback(GroupAdminsPresenter groupAdminsPresenter, long j, Function1<? super Long, Unit> function1) {
        this.presenter = groupAdminsPresenter;
        this.userId = j;
        this.onOk = (Function1<Long, Unit>) function1;
    }

    @Override
    public void onSuccess(JSONObject data) {
        Intrinsics.checkNotNullParameter(data, "data");
        DatabaseService databaseService =
                (DatabaseService) this.presenter.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null);
        GroupMembership findGroupMembershipByUserIdAndGroupId =
                databaseService.findGroupMembershipByUserIdAndGroupId(this.userId, this.presenter.groupId2);
        // When no membership row is found, the database is left as it is.
        if (findGroupMembershipByUserIdAndGroupId != null) {
            GroupAdminsPresenter groupAdminsPresenter = this.presenter;
            findGroupMembershipByUserIdAndGroupId.setStatus(2);
            ((DatabaseService) groupAdminsPresenter.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                    .insertOrReplaceGroupMemberships(findGroupMembershipByUserIdAndGroupId);
        }
        // onOk runs whether or not a membership row was updated, so the caller's answer count
        // still advances.
        this.onOk.invoke(Long.valueOf(this.userId));
    }
}
