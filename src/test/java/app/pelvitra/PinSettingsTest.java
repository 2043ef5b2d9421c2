/*
 * Drives PelviTraPresenterImpl with recording proxies for its navigator and for the
 * PasscodeController loaded into Koin, and asserts the exact calls each step makes. The third test
 * uses the real AppSettings from the base's graph.
 */
package app.pelvitra;

import static app.testing.TestKoin.single;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.network.socket.SessionTestBase;
import app.passcode.PasscodeController;
import app.settings2.AppSettings;

import kotlin.jvm.functions.Function2;

import org.junit.Before;
import org.junit.Test;
import org.koin.core.context.ContextFunctionsKt;
import org.koin.core.module.Module;

/**
 * The PIN settings' rules: the switch opens the PIN setup, and the setup's result turns the
 * PIN on (207) or leaves it off and resets the switch. The fingerprint switch is what the
 * unlock screen's presenters ask (isBiometricOn, through ProfilePresenter) before they offer it.
 */
public class PinSettingsTest extends SessionTestBase {
    /**
     * Both proxies append to this one list, so assertions see the order of calls across navigator
     * and passcode controller.
     */
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    /**
     * JUnit runs the base's startSession first, so this module is added to the already started
     * Koin.
     */
    @Before
    public void passcode() {
        Module module = new Module(false, false);
        Function2<Object, Object, PasscodeController> definition = (scope, parameters) -> record(PasscodeController.class);
        single(module, PasscodeController.class, definition);
        ContextFunctionsKt.loadKoinModules(module);
    }

    @SuppressWarnings("unchecked")
    private <T> T record(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            // Recorded as the method name plus its argument when there is exactly one; for
            // example, setPasscodeEnabled true.
            calls.add(method.getName() + (args != null && args.length == 1 ? " " + args[0] : ""));
            // Boolean methods answer false and all others null, so a method returning another
            // primitive type would fail on unboxing.
            return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
        });
    }

    @Test
    public void theSetupResultTurnsThePinOnOrLeavesItOffAndResetsTheSwitch() {
        PelviTraPresenterImpl presenter = new PelviTraPresenterImpl(record(PelviTraNavigator.class));

        // Request code 24 with result 207 turns the passcode on and does nothing else.
        presenter.onActivityResult(24, 207, null);
        assertEquals(List.of("setPasscodeEnabled true"), calls);

        calls.clear();
        presenter.onActivityResult(24, 0, null);
        assertEquals(List.of("setPasscodeEnabled false", "onPinSetupCancelled"), calls);

        calls.clear();
        // A different request code is ignored even with result 207.
        presenter.onActivityResult(17, 207, null);
        assertTrue(calls.isEmpty());
    }

    @Test
    public void turningThePinOnOpensTheSetupWithoutChangingThePasscode() {
        PelviTraPresenterImpl presenter = new PelviTraPresenterImpl(record(PelviTraNavigator.class));

        presenter.onPinToggled(true);

        assertEquals(List.of("showPinSetup"), calls);
    }

    @Test
    public void theFingerprintSwitchIsWhatTheUnlockScreenAsks() {
        PelviTraPresenterImpl settings = new PelviTraPresenterImpl(record(PelviTraNavigator.class));
        settings.setPinEnabled(false);

        settings.setPinRequired(false);
        assertFalse(get(AppSettings.class).isBiometricOn());
        // A presenter made without a navigator still answers these getters from the stored
        // settings.
        assertEquals(Boolean.FALSE, new PelviTraPresenterImpl(null).getPinDefault());

        settings.setPinRequired(true);
        assertTrue(get(AppSettings.class).isBiometricOn());
        assertEquals(Boolean.TRUE, new PelviTraPresenterImpl(null).getPinDefault());
        // setPinEnabled(false) above keeps the PIN off while the fingerprint requirement changes.
        assertEquals(Boolean.FALSE, new PelviTraPresenterImpl(null).getPinEnabled());
    }
}
