/*
 * Contract for passcode handling: enabling it, checking whether unlock is possible, changing or
 * logging in with a passcode, and clearing stored credentials with or without keeping the user's
 * settings.
 */
package app.passcode;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface PasscodeController {
    void changePasscode(boolean useBiometric, Function0<Unit> onComplete);

    boolean canUnlock();

    boolean isPasscodeEnabled();

    // Clears the stored passcode, token and session data
    void reset();

    void setPasscodeEnabled(boolean enabled);

    void login(boolean useBiometric, Function0<Unit> onComplete);

    void preserveAndReset();
}
