/*
 * Task posted by applyStatus that collapses one status bar two seconds later, but only if no
 * connected event has restamped lastMessageTime in the meantime.
 */
package app.ui.connection;

import org.talnefen.messenger.view.connectionstatusbar.EmailConfirmationStatusBarView;

public final class DelayedStatusRefresh implements Runnable {
    public final long messageTime;
    public final EmailConfirmationStatusBarView statusBarView;

    @Override
    public final void run() {
        long j = messageTime;
        EmailConfirmationStatusBarView statusBarView = this.statusBarView;
        if (ConnectionStatusManager.lastMessageTime == j) {
            // Any exception from collapsing is swallowed, so it never escapes this main-looper
            // callback.
            try {
                statusBarView.collapseStatusBar();
            } catch (Exception e) {
            }
        }
    }

    public DelayedStatusRefresh(long messageTime, EmailConfirmationStatusBarView statusBarView) {
        this.messageTime = messageTime;
        this.statusBarView = statusBarView;
    }
}
