/*
 * Callback contract for navigation, incoming intents and back-press readiness.
 */
package app.activity;

import android.content.Intent;

public interface ActivityCallback {
    public void navigateTo(String destination);

    public void onIntentReceived(Intent intent);

    public boolean isReadyForBack();
}
