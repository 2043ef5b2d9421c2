/*
 * Shows the translated serverError toast through the create-group presenter's view when run;
 * CreateGroupPresenter posts it with runOnUiThread after a failed group creation.
 */
package app.group.create;

import kotlin.jvm.internal.Intrinsics;

public final class ServerErrorRunnable implements Runnable {
    public final CreateGroupPresenter presenter;

    public ServerErrorRunnable(CreateGroupPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        CreateGroupPresenter createGroupPresenter = this.presenter;
        Intrinsics.checkNotNullParameter(createGroupPresenter, "this$0");
        createGroupPresenter.view3.showToast(createGroupPresenter.translate("serverError"), 0);
    }
}
