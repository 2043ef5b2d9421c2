package app.net.config;

import android.view.View;
import android.view.animation.Animation;

import b.b.g.a.t.b.x1;
import b.e.b.e;

public final class AppEndpointsDefault implements AppEndpoints, e {
    @Override
    public void animateView(View view, Animation animation) {
        view.startAnimation(animation);
    }

    @Override
    public b.e.b.a getKoin() {
        return x1.Q0();
    }

    @Override
    public long getRequestTimeout() {
        return 10000L;
    }

    @Override
    public String getApiHost() {
        return "chat.example";

    }

    @Override
    public long getLongTimeout() {
        return 15000L;
    }

    @Override
    public String getBackendHost() {
        // Derived from the API host, so changing it moves the backend too: "chat.example" gives
        // "backend.chat.example".
        return "backend." + getApiHost();
    }
}
