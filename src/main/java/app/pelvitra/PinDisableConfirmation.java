package app.pelvitra;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import app.context.ContextProvider;
import app.theme.api.ThemeResolver;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.koin.java.KoinJavaComponent;

/**
 * Asks on the current screen before the PIN is turned off; the action runs on "yes". Cancel (the
 * button or back) leaves the PIN on, and the PIN settings' switch goes back to it.
 */
public final class PinDisableConfirmation {
    public static final PinDisableConfirmation INSTANCE = new PinDisableConfirmation();

    private PinDisableConfirmation() {
    }

    public void show(boolean cancelable, Function0<Unit> onConfirm) {
        ThemeResolver strings = KoinJavaComponent.get(ThemeResolver.class);
        Context screen = KoinJavaComponent.get(ContextProvider.class).getContext();
        new AlertDialog.Builder(screen)
                .setMessage(strings.getString("disablePinQuestion"))
                .setCancelable(cancelable)
                .setPositiveButton(strings.getString("yes"), (dialog, which) -> onConfirm.invoke())
                .setNegativeButton(strings.getString("cancelThis"), (dialog, which) -> dialog.cancel())
                .setOnCancelListener(dialog -> {
                    if (screen instanceof PelviTraNavigator) ((PelviTraNavigator) screen).onPinSetupCancelled();
                })
                .show();
    }
}
