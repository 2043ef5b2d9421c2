/*
 * Contract for server hosts, request timeouts and starting an animation on a view.
 */
package app.net.config;

import android.view.View;
import android.view.animation.Animation;

public interface AppEndpoints {
    String getApiHost();

    String getBackendHost();

    long getRequestTimeout();

    long getLongTimeout();

    void animateView(View view, Animation animation);
}
