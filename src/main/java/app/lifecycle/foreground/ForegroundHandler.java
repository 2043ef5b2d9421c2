package app.lifecycle.foreground;

import app.settings2.AppSettings;
import app.stayalive.StayAliveManager;

import org.koin.core.Koin;
import org.koin.core.KoinComponent;
import org.koin.java.KoinJavaComponent;

import kotlin.jvm.internal.Reflection;

/**
 * What App does when it comes back to the foreground besides reopening the session: the
 * stay-alive service, stopped when the last screen was destroyed, runs again if the user keeps it on.
 */
public final class ForegroundHandler implements KoinComponent {
    public static final ForegroundHandler INSTANCE = new ForegroundHandler();

    public final void onAppForeground() {
        boolean keepAlive = ((AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).isKeepAppAlive();
        StayAliveManager.INSTANCE.updateService(keepAlive, true);
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
