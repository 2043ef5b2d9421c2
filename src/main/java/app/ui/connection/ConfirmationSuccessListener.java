/*
 * When ChainApi reports that the confirmation email was sent, stores the current time as the last
 * send time, which starts EmailConfirmationChecker's five-minute cooldown, and then notifies the
 * status bar's callback.
 */
package app.ui.connection;

import app.core.model.JsonFunction;
import org.koin.java.KoinJavaComponent;
import app.settings2.AppSettings;


import kotlin.jvm.internal.Reflection;

import org.json.JSONObject;

public final class ConfirmationSuccessListener implements JsonFunction {
    public final EmailConfirmationChecker.ConfirmationCallback callback;

    @Override
    public void onSuccess(JSONObject data) {
        ((AppSettings) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null))
            .setLastConfirmationSentTime(System.currentTimeMillis());
        // The callback runs after the time is saved, so any status resolved inside it already
        // falls within the cooldown.
        callback.onConfirmed();
    }

    public ConfirmationSuccessListener(EmailConfirmationChecker.ConfirmationCallback callback) {
        this.callback = callback;
    }
}
