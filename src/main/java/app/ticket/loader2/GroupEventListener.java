/*
 * Bridges group loading results onto the event bus. When groups arrive, it logs a benchmark mark
 * through the owning controller and posts the groups as a sticky event; missing-group and error
 * callbacks do nothing.
 */
package app.ticket.loader2;

import app.core.result.DtoError;
import loadingevents.OnGroupsLoaded;
import app.di.KoinHolder;
import org.greenrobot.eventbus.EventBus;

import java.util.List;

import org.talnefen.messenger.database.database.Group;

public final class GroupEventListener implements GroupLoadListener {
    public final BaseSyncController loader;

    public GroupEventListener(BaseSyncController loader) {
        this.loader = loader;
    }

    @Override
    public void onGroupsMissing() {
    }

    @Override
    public void onGroupsLoaded(List<? extends Group> groups) {
        BaseSyncController.logBench(this.loader, "parse Groups loaded");
        EventBus.getDefault().postSticky(new OnGroupsLoaded(groups));
    }

    @Override
    public boolean isBusy() {
        KoinHolder.s3(this);
        return false;
    }

    @Override
    public void onResult(DtoError error) {
    }
}
