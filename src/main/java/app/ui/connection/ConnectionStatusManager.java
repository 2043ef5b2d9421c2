/*
 * Singleton that holds the shared connection and email status, pushes it into every registered
 * EmailConfirmationStatusBarView and schedules the bars' collapse. ConnectionHolder events map a
 * connection state to a status, apply it to the bars and then store it. OnConnectionChanged reacts
 * to email confirmation, and OnMuteChanged rewrites each bar's text. Delayed tasks on the
 * main-looper handler capture lastMessageTime and act only if no later connected event has changed
 * it.
 */
package app.ui.connection;

import android.content.Context;
import org.koin.java.KoinJavaComponent;
import android.os.Handler;
import android.os.Looper;

import app.async.UiThreads;
import connection.ConnectionHolder;
import app.event.model.OnConnectionChanged;
import app.event.model.OnMuteChanged;

import org.koin.core.KoinComponent;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.NoWhenBranchMatchedException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.talnefen.messenger.view.connectionstatusbar.EmailConfirmationStatusBarView;

/**
 * Управляет статусом подключения в панелях статуса и отложенным обновлением статуса
 */

public final class ConnectionStatusManager implements KoinComponent {
    public static final ConnectionStatusManager INSTANCE;
    /**
     * Only the bars in this list receive status changes and text updates.
     */
    public final static ArrayList<EmailConfirmationStatusBarView> statusBars = new ArrayList<>();
    /**
     * Delayed collapse and re-check tasks are posted here, so they run on the main thread.
     */
    public final static Handler handler = new Handler(Looper.getMainLooper());
    public volatile static EmailConfirmationStatusBarView.ConnectionStatus currentStatus;
    /**
     * Time of the latest connected event. Delayed tasks compare it with the value they captured to
     * tell whether a newer connection has superseded them.
     */
    public static long lastMessageTime;// modifiable

    @Subscribe
    public final void onNewMessage(OnConnectionChanged event) {
        // The event carries the new email-confirmed flag. An email found unconfirmed while online
        // is asked for as on a new connection.
        if (!event.connected && currentStatus == EmailConfirmationStatusBarView.ConnectionStatus.ONLINE) {
            onNewMessage(new ConnectionHolder(connection.ConnectionState.CONNECTED));
            return;
        }
        // A confirmed email matters only while the status is ONLINE or email-related; OFFLINE and
        // CONNECTING stay as they are.
        if (!(event.connected && (currentStatus == EmailConfirmationStatusBarView.ConnectionStatus.CONFIRM_EMAIL
                || currentStatus == EmailConfirmationStatusBarView.ConnectionStatus.ALREADY_SENT
                || currentStatus == EmailConfirmationStatusBarView.ConnectionStatus.ONLINE))) {
            return;
        }

        // Bars made from now on take the confirmed email's status too.
        currentStatus = EmailConfirmationStatusBarView.ConnectionStatus.ONLINE;
        Iterator iterator = statusBars.iterator();
        while (iterator.hasNext()) {
            ((EmailConfirmationStatusBarView) iterator.next()).collapseStatusBar();
        }
    }

    /**
     * Leaves currentStatus unchanged, so the check at the end compares against the previous
     * status. A bar that cannot confirm email shows an email status only briefly: a direct update
     * collapses it after 2 seconds, and a scheduled update collapses it at once.
     */
    public final void applyStatus(EmailConfirmationStatusBarView.ConnectionStatus status, boolean scheduledUpdate) {
        EmailConfirmationStatusBarView.ConnectionStatus CONFIRM_EMAIL = EmailConfirmationStatusBarView.ConnectionStatus.CONFIRM_EMAIL;
        EmailConfirmationStatusBarView.ConnectionStatus ALREADY_SENT = EmailConfirmationStatusBarView.ConnectionStatus.ALREADY_SENT;
        EmailConfirmationStatusBarView statusBarView;
        Iterator iterator = statusBars.iterator();
        while (iterator.hasNext()) {
            statusBarView = (EmailConfirmationStatusBarView) iterator.next();
            if ((status != CONFIRM_EMAIL) && (status != ALREADY_SENT)) {
                statusBarView.setStatus(status);
            } else {
                if (statusBarView.getAllowsEmailConfirmation()) {
                    statusBarView.setStatus(status);
                } else if (scheduledUpdate) {
                    statusBarView.collapseStatusBar();
                } else {
                    statusBarView.setStatus(status);
                    // сворачиваем панель через 2 секунды, если за это время не было нового подключения
                    long lastTime = lastMessageTime;
                    handler.postDelayed(new DelayedStatusRefresh(lastTime, statusBarView), 2000L);
                }
            }
        }
        // For example, going from ONLINE to OFFLINE shows every container again, while going from
        // CONNECTING to OFFLINE reshows nothing.
        if (status != currentStatus) {
            EmailConfirmationStatusBarView.ConnectionStatus ONLINE = EmailConfirmationStatusBarView.ConnectionStatus.ONLINE;
            if ((status != ONLINE) && ((currentStatus == ONLINE) || (currentStatus == ALREADY_SENT) || (currentStatus == CONFIRM_EMAIL))) {
                iterator = statusBars.iterator();
                while (iterator.hasNext()) {
                    statusBarView = (EmailConfirmationStatusBarView) iterator.next();
                    statusBarView.showContainer();
                }
            }
        }
    }

    public final void registerBus() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    /**
     * OFFLINE and CONNECTING are returned as they are. For the other three statuses the result is
     * resolved again and stored. When it is ALREADY_SENT, StatusCheckRunnable is posted for the
     * remaining cooldown; with the last send at 0 and now at 100000, the delay is 200000 ms.
     */
    public final EmailConfirmationStatusBarView.ConnectionStatus refreshStatus() {
        EmailConfirmationStatusBarView.ConnectionStatus status = currentStatus;
        if ((status == EmailConfirmationStatusBarView.ConnectionStatus.ALREADY_SENT)
        || (status == EmailConfirmationStatusBarView.ConnectionStatus.CONFIRM_EMAIL)
        || (status == EmailConfirmationStatusBarView.ConnectionStatus.ONLINE)) {
            EmailConfirmationChecker checker =  EmailConfirmationChecker.INSTANCE;
            EmailConfirmationStatusBarView.ConnectionStatus auto = checker.resolveStatus(currentStatus);
            currentStatus = auto;
            if (auto == EmailConfirmationStatusBarView.ConnectionStatus.ALREADY_SENT){
                handler.postDelayed(StatusCheckRunnable.INSTANCE, checker.getRemainingCooldown());
            }
        }
        return currentStatus;
    }

    static {
        // statusBars and handler are already initialised here, because their declarations come
        // before this block.
        ConnectionStatusManager module = new ConnectionStatusManager();
        INSTANCE = module;

        module.registerBus();
        currentStatus = EmailConfirmationStatusBarView.ConnectionStatus.OFFLINE;
    }

    @Override
    public org.koin.core.Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    @Subscribe
    public final void onNewMessage(OnMuteChanged event) {
        String emptyMessage = "";
        Iterator iterator = statusBars.iterator();
        while (iterator.hasNext()) {
            EmailConfirmationStatusBarView statusBarView = (EmailConfirmationStatusBarView) iterator.next();
            // Each bar's message is built from that bar's own status, not from currentStatus.
            String message = statusBarView.getStatusMessage(statusBarView.status);
            if (message == null) {
                message = emptyMessage;
            }

            Context context = statusBarView.getContext();

            // EventBus calls subscribers on the posting thread by default, so the text is set
            // through UiThreads.runOnUiThread.
            UiThreads.runOnUiThread(context, new SetStatusTextOnUiThread(statusBarView, message));
        }
    }

    @Subscribe
    public final synchronized void onNewMessage(ConnectionHolder event) {
        EmailConfirmationStatusBarView.ConnectionStatus status;
        // Ordinal 0 maps to OFFLINE and 1 to CONNECTING. Ordinal 2 maps to an online status
        // refined by the email check. Any other ordinal throws NoWhenBranchMatchedException.
        switch (event.state.ordinal()) {
            case 0:
                status = EmailConfirmationStatusBarView.ConnectionStatus.OFFLINE;
                break;
            case 1:
                status = EmailConfirmationStatusBarView.ConnectionStatus.CONNECTING;
                break;
            case 2:
                // The timestamp is set before anything is posted, so tasks from older events no
                // longer match it.
                ConnectionStatusManager.lastMessageTime = System.currentTimeMillis();
                EmailConfirmationChecker checker = EmailConfirmationChecker.INSTANCE;
                EmailConfirmationStatusBarView.ConnectionStatus STATUS = EmailConfirmationStatusBarView.ConnectionStatus.ONLINE;
                status = STATUS;
                EmailConfirmationStatusBarView.ConnectionStatus onlineStatus = checker.resolveStatus(STATUS);
                if (onlineStatus == STATUS) {
                    long previousMessageTime = ConnectionStatusManager.lastMessageTime;
                    // With the email confirmed, the bars collapse after 2 seconds unless another
                    // connected event arrives first.
                    handler.postDelayed(new RefreshAllStatusBars(previousMessageTime), 2000L);
                } else if (onlineStatus == EmailConfirmationStatusBarView.ConnectionStatus.CONFIRM_EMAIL
                        && checker.getRemainingCooldown() > 0L) {
                    // CONFIRM_EMAIL turns into ALREADY_SENT while a cooldown remains.
                    status = EmailConfirmationStatusBarView.ConnectionStatus.ALREADY_SENT;
                } else {
                    status = onlineStatus;
                }
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        // The status is applied before it is stored so that applyStatus sees the previous status.
        applyStatus(status, false);
        ConnectionStatusManager.currentStatus = status;
    }
}
