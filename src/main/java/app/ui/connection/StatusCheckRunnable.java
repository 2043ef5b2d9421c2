package app.ui.connection;

public final class StatusCheckRunnable implements Runnable {
    public static final StatusCheckRunnable INSTANCE = new StatusCheckRunnable();

    @Override
    public final void run() {
        ConnectionStatusManager connectionStatusManager = ConnectionStatusManager.INSTANCE;
        // Reapplies the refreshed status as a scheduled update once the cooldown is over;
        // refreshStatus may post this task again.
        if (EmailConfirmationChecker.INSTANCE.getRemainingCooldown() <= 0L) {
            connectionStatusManager.applyStatus(connectionStatusManager.refreshStatus(), true);
        }
    }
}
