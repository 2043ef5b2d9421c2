/*
 * Turns each connectivity broadcast into one boolean for the listener: connected only when an
 * active network exists and reports isConnected.
 */
package org.talnefen.messenger.events;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Receives the system's connectivity broadcasts and tells its listener whether a network is
 * connected now.
 */
public final class NetworkMonitor extends BroadcastReceiver {
    public Listener listener;

    public interface Listener {
        void onConnectivityChanged(boolean isConnected);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both count as disconnected; with no
        // listener set, the broadcast is dropped.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (listener != null) {
            listener.onConnectivityChanged(info != null && info.isConnected());
        }
    }
}
