/*
 * When run, shows the translated deletedUserFromGroup toast through the members presenter's host,
 * then asks the host to refresh its UI, in that order.
 */
package app.group.members;

import kotlin.jvm.internal.Intrinsics;

public final class RemovedMemberNotifier implements Runnable {
    public final MembersPresenter presenter;

    public RemovedMemberNotifier(MembersPresenter membersPresenter) {
        this.presenter = membersPresenter;
    }

    @Override
    public final void run() {
        MembersPresenter membersPresenter = this.presenter;
        Intrinsics.checkNotNullParameter(membersPresenter, "this$0");
        membersPresenter.host.showToast(membersPresenter.translate("deletedUserFromGroup"), 1);
        membersPresenter.host.refreshUi();
    }
}
