/*
 * When run, asks the members presenter's host to reload the member list; a null presenter fails
 * the check before the call.
 */
package app.group.members;

import kotlin.jvm.internal.Intrinsics;

public final class MembersRefreshRunnable implements Runnable {
    public final MembersPresenter presenter;

    public MembersRefreshRunnable(MembersPresenter membersPresenter) {
        this.presenter = membersPresenter;
    }

    @Override
    public final void run() {
        MembersPresenter membersPresenter = this.presenter;
        Intrinsics.checkNotNullParameter(membersPresenter, "this$0");
        membersPresenter.host.reloadMembers();
    }
}
