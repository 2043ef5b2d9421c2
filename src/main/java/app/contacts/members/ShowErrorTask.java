/*
 * A task, posted through runOnUiThread by postErrorMessage and removeMember, that shows a
 * ready-made error text as a toast on the presenter's view, or does nothing when the view is null.
 */
package app.contacts.members;

import app.ui.contract.ViewHost;

public final class ShowErrorTask implements Runnable {
    public final MembersPresenter owner;
    public final String errorMessage;

    public final void run() {
        MembersPresenter owner = this.owner;
        String errorMessage = this.errorMessage;
        ViewHost host = (ViewHost) owner.membersView;
        if (host == null) {
            return;
        }
        host.showToast(errorMessage, 1);
    }

    public ShowErrorTask(MembersPresenter owner, String errorMessage) {
        this.owner = owner;
        this.errorMessage = errorMessage;
        
    }
}
