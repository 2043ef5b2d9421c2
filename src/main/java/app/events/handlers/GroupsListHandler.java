/*
 * Checks whether one group survived a reload of the group list and posts exactly one event per
 * call: OnGroupDeleted when no loaded group has the id, and OnGroupChanged otherwise. Errors,
 * missing-group signals and busy checks are accepted but have no effect.
 */
package app.events.handlers;

import app.core.result.DtoError;
import app.event.model.OnGroupChanged;
import loadingevents.OnGroupDeleted;
import app.ticket.loader2.GroupLoadListener;
import org.greenrobot.eventbus.EventBus;

import java.util.List;

import org.talnefen.messenger.database.database.Group;

import kotlin.jvm.internal.Intrinsics;

public final class GroupsListHandler implements GroupLoadListener {
    public final long groupId;

    public GroupsListHandler(long groupId) {
        this.groupId = groupId;
    }

    @Override
    public void onGroupsLoaded(List<? extends Group> groups) {
        Intrinsics.checkNotNullParameter(groups, "groups");
        Group found = null;
        // The first group with a matching id wins, and an empty list falls through to
        // OnGroupDeleted.
        for (Group group : groups) {
            if (group.getId() == groupId) {
                found = group;
                break;
            }
        }
        if (found == null) {
            EventBus.getDefault().post(new OnGroupDeleted(groupId));
            return;
        }
        EventBus.getDefault().post(new OnGroupChanged(groupId));
    }

    @Override
    public void onResult(DtoError error) {
        Intrinsics.checkNotNullParameter(error, "error");
    }

    @Override
    public void onGroupsMissing() {
    }

    @Override
    public boolean isBusy() {
        // Reports idle on every call.
        return false;
    }
}
