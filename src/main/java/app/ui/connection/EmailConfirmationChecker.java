/*
 * Singleton that decides the email part of the status from AppSettings. An unconfirmed email
 * yields CONFIRM_EMAIL once the five-minute cooldown since the last confirmation send has passed,
 * and ALREADY_SENT before that. It also reports how much cooldown remains, which
 * ConnectionStatusManager and StatusCheckRunnable use for scheduling. Separately, it sends a
 * confirmation code to the backend host through OkHttp.
 */
package app.ui.connection;

import app.net.config.AppEndpoints;
import org.koin.java.KoinJavaComponent;
import app.settings2.AppSettings;

import org.koin.core.KoinComponent;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import kotlin.jvm.internal.Reflection;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.talnefen.messenger.view.connectionstatusbar.EmailConfirmationStatusBarView;

public final class EmailConfirmationChecker implements KoinComponent {
    /**
     * 300000 ms is five minutes between confirmation sends.
     */
    private static final long CONFIRMATION_COOLDOWN_MS = 300000L;

    /**
     * Если почта не подтверждена, возвращает CONFIRM_EMAIL или ALREADY_SENT
     * в зависимости от времени последней отправки письма, иначе bypassStatus
     */
    public final EmailConfirmationStatusBarView.ConnectionStatus resolveStatus(EmailConfirmationStatusBarView.ConnectionStatus bypassStatus) {
        if (!((AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).isEmailConfirmed()) {
            long lastSentTime = ((AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).getLastConfirmationSentTime();
            // The test is strict: with exactly 300000 ms elapsed the result is still ALREADY_SENT.
            // A stored send time of 0 makes the elapsed time the full current epoch time, which
            // gives CONFIRM_EMAIL.
            if (System.currentTimeMillis() - lastSentTime > CONFIRMATION_COOLDOWN_MS) {
                return EmailConfirmationStatusBarView.ConnectionStatus.CONFIRM_EMAIL;
            }
            return EmailConfirmationStatusBarView.ConnectionStatus.ALREADY_SENT;
        }
        return bypassStatus;
    }

    /**
     * The result turns negative once the cooldown has passed; callers test it against zero.
     */
    public final long getRemainingCooldown() {
        long lastSentTime = ((AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).getLastConfirmationSentTime();
        // With the last send at 1000 and now at 61000, this returns 240000.
        return CONFIRMATION_COOLDOWN_MS - (System.currentTimeMillis() - lastSentTime);
    }

    public final void sendConfirmationRequest(String code) {
        // Each call builds its own OkHttpClient.
        OkHttpClient httpClient = new OkHttpClient();
        String backendHost = ((AppEndpoints) getKoin().get(Reflection.getOrCreateKotlinClass(AppEndpoints.class), null, null)).getBackendHost();
        Request.Builder builder = new Request.Builder();
        builder.url("https://" + backendHost + "/confirm?code=" + code);
        Request request = builder.build();
        Call newCall = httpClient.newCall(request);
        // FirebasePerfOkHttpClient.enqueue records the call for Firebase Performance Monitoring
        // and runs it asynchronously; ConfirmationRequestCallback closes the response.
        FirebasePerfOkHttpClient.enqueue(newCall, new ConfirmationRequestCallback());
    }
    @Override
    public org.koin.core.Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    /**
     * Called by ConfirmationSuccessListener once a confirmation email has been sent.
     */
    public interface ConfirmationCallback {
        void onConfirmed();
    }

    public static final EmailConfirmationChecker INSTANCE = new EmailConfirmationChecker();
}
