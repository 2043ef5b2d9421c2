/*
 * A task posted by showOnePersonRequired and showDeletionNotGranted. It shows a dialog on the
 * presenter's view, using the string key both as the dialog's key and, translated, as its text.
 */
package app.contacts.members;

import app.ui.contract.ViewHost;

public final class ShowKeyStatusTask implements Runnable {
    public final MembersPresenter owner;
    public final String key;

    public final void run() {
        MembersPresenter owner = this.owner;
        String key = this.key;
        ViewHost host = (ViewHost) owner.membersView;
        if (host == null) {
            return;
        }
        host.showDialog(key, owner.translate(key), 0);
    }

    public ShowKeyStatusTask(MembersPresenter owner, String key) {
        this.owner = owner;
        this.key = key;
        
    }
}
