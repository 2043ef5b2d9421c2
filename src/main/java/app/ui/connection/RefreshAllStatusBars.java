/*
 * Task posted 2 seconds after a connected event resolves to ONLINE. It collapses every registered
 * status bar unless a newer connected event has restamped lastMessageTime.
 */
package app.ui.connection;

import java.util.Iterator;

import org.talnefen.messenger.view.connectionstatusbar.EmailConfirmationStatusBarView;

public final class RefreshAllStatusBars implements Runnable {
    public final long messageTime;

    @Override
    public final void run() {
        long j = messageTime;
        // The captured time works as a token: any later connected event changes lastMessageTime,
        // and this task then does nothing.
        if (ConnectionStatusManager.lastMessageTime == j) {
            Iterator<EmailConfirmationStatusBarView> it = ConnectionStatusManager.statusBars.iterator();
            while (it.hasNext()) {
                EmailConfirmationStatusBarView next = it.next();
                next.collapseStatusBar();
            }
        }
    }

    public RefreshAllStatusBars(long messageTime) {
        this.messageTime = messageTime;
    }
}
