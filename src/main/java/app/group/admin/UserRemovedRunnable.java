/*
 * Runs after the edited group is deleted: it shows a toast with the translated
 * deletedUserFromGroup text and asks the view to refresh. onNewMessage posts it only after
 * checking the view for null.
 */
package app.group.admin;

import kotlin.jvm.internal.Intrinsics;

public final class UserRemovedRunnable implements Runnable {
    public final AdminDelegationFragment fragment;

    public UserRemovedRunnable(AdminDelegationFragment adminDelegationFragment) {
        this.fragment = adminDelegationFragment;
    }

    @Override
    public final void run() {
        AdminDelegationFragment adminDelegationFragment = this.fragment;
        Intrinsics.checkNotNullParameter(adminDelegationFragment, "this$0");
        adminDelegationFragment.view2.showToast(adminDelegationFragment.translate("deletedUserFromGroup"), 1);
        adminDelegationFragment.view2.refreshUi();
    }
}
