package app.pelvitra;

import androidx.appcompat.app.AlertDialog;

import app.context.ContextProvider;
import app.theme.api.ThemeResolver;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.koin.java.KoinJavaComponent;

/**
 * Asks on the current screen before the PIN is turned off; the action runs on "yes".
 */
public final class PinDisableConfirmation {
    public static final PinDisableConfirmation INSTANCE = new PinDisableConfirmation();

    private PinDisableConfirmation() {
    }

    public void show(boolean cancelable, Function0<Unit> onConfirm) {
        ThemeResolver strings = KoinJavaComponent.get(ThemeResolver.class);
        new AlertDialog.Builder(KoinJavaComponent.get(ContextProvider.class).getContext())
                .setMessage(strings.getString("disablePinQuestion"))
                .setCancelable(cancelable)
                .setPositiveButton(strings.getString("yes"), (dialog, which) -> onConfirm.invoke())
                .setNegativeButton(strings.getString("cancelThis"), null)
                .show();
    }
}
