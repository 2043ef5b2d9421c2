package app.net.config;

import android.view.View;
import org.koin.java.KoinJavaComponent;
import android.view.animation.Animation;


import org.koin.core.KoinComponent;

import app.settings2.AppSettings;
import kotlin.jvm.internal.Reflection;

public final class AppEndpointsDefault implements AppEndpoints, KoinComponent {
    @Override
    public void animateView(View view, Animation animation) {
        view.startAnimation(animation);
    }

    @Override
    public org.koin.core.Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    @Override
    public long getRequestTimeout() {
        return 10000L;
    }

    @Override
    public String getApiHost() {
        return serverAddress("chat.example");

    }

    @Override
    public long getLongTimeout() {
        return 15000L;
    }

    @Override
    public String getBackendHost() {
        // Derived from the API host, so changing it moves the backend too: "chat.example" gives
        // "backend.chat.example".
        return serverAddress("backend." + getApiHost());
    }

    /**
     * The server address set in the app's settings (host or host:port), which then serves both the
     * API and the socket; without one, the given default host.
     */
    private String serverAddress(String fallback) {
        String address = ((AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).getServerAddress();
        return address == null || address.isEmpty() ? fallback : address;
    }
}
