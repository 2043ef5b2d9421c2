/*
 * Final step once every grant request has answered: it shows a toast with the changesSave string
 * and finishes the screen. It reads view2 without a null check; checkAllGranted posts it only when
 * that view exists.
 */
package app.group.admin;

import app.ui.contract.ViewHost;

import kotlin.jvm.internal.Intrinsics;

public final class SaveChangesRunnable implements Runnable {
    public final AdminDelegationFragment fragment;

    public SaveChangesRunnable(AdminDelegationFragment adminDelegationFragment) {
        this.fragment = adminDelegationFragment;
    }

    @Override
    public final void run() {
        AdminDelegationFragment adminDelegationFragment = this.fragment;
        Intrinsics.checkNotNullParameter(adminDelegationFragment, "this$0");
        ViewHost viewHost = adminDelegationFragment.view2;
        viewHost.showToast(viewHost.getString3("changesSave"), 0);
        adminDelegationFragment.view2.finishScreen();
    }
}
