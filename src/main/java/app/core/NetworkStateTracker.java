/*
 * Keeps one app-wide connection state built from two inputs: connectivity changes that
 * NetworkMonitor reports to onConnectivityChanged, and Counter events that EventBus delivers to
 * onNewMessage. Both store their input in static fields and call updateNetworkState, which posts a
 * ConnectionHolder on EventBus only when the state changes. The static initializer registers the
 * instance with EventBus and with the monitor, and startMonitoring and stopMonitoring register and
 * unregister the monitor as a broadcast receiver.
 */
package app.core;

import android.content.Context;
import org.koin.java.KoinJavaComponent;
import android.content.IntentFilter;

import app.chain.api.ChainSession;
import connection.ConnectionHolder;
import connection.ConnectionState;
import connection.Counter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import org.talnefen.messenger.events.NetworkMonitor;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

/**
 * Объект для отслеживания состояния сети.
 * Слушает сетевые события и обновляет состояние подключения.
 */
public final class NetworkStateTracker implements NetworkMonitor.Listener, KoinComponent {
  public static NetworkMonitor networkMonitor;
  public static ConnectionState networkState;
  public static ConnectionState lastNetworkState;
  public static boolean connected;
  public static int networkEventState;
  public static boolean receiverRegistered;
  public static boolean monitoring;
  public static final NetworkStateTracker INSTANCE = new NetworkStateTracker();

  static {
    networkMonitor = new NetworkMonitor();
    // Starts at NO_INTERNET with lastNetworkState equal to it, so nothing is posted until the
    // state first differs.
    networkState = ConnectionState.NO_INTERNET;
    lastNetworkState = networkState;

    if (!EventBus.getDefault().isRegistered(INSTANCE)) {
      EventBus.getDefault().register(INSTANCE);
    }
    networkMonitor.listener = INSTANCE;
  }

  @Override
  public void onConnectivityChanged(boolean isConnected) {
    connected = isConnected;
    updateNetworkState();
  }

  public final void updateNetworkState() {
    // A Counter value of 0 means CONNECTED and any other value CONNECTING; losing connectivity
    // turns this into NO_INTERNET unless the ChainSession from Koin has reconnect enabled.
    networkState = networkEventState == 0 ? ConnectionState.CONNECTED : ConnectionState.CONNECTING;
    if (!connected && !((ChainSession) this.getKoin().get(Reflection.getOrCreateKotlinClass(ChainSession.class), null, null)).isReconnectEnabled()) {
      networkState = ConnectionState.NO_INTERNET;
    }

    if (lastNetworkState != networkState) {
      lastNetworkState = networkState;
      EventBus.getDefault().post(new ConnectionHolder(networkState));
    }

  }

  public static void startMonitoring(Context context) {
    Intrinsics.checkNotNullParameter((Object) context, "context");
    // The flags make repeated calls register the receiver at most once; a failed registration is
    // ignored but still leaves both flags set.
    if (!monitoring) {
      if (!receiverRegistered) {
        receiverRegistered = true;

        try {
          context.registerReceiver(networkMonitor, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        } catch (Exception ignored) {
        }
      }

      monitoring = true;
    }
  }

  public static void stopMonitoring(Context context) {
    Intrinsics.checkNotNullParameter((Object) context, "context");
    if (receiverRegistered) {
      receiverRegistered = false;

      try {
        context.unregisterReceiver(networkMonitor);
      } catch (Exception ignored) {
      }
    }

    monitoring = false;
  }

  @Override
  public Koin getKoin() {
    return KoinJavaComponent.getKoin();
  }

  @Subscribe
  public final void onNewMessage(Counter event) {
    Intrinsics.checkNotNullParameter((Object) event, "event");
    networkEventState = event.value;
    updateNetworkState();
  }
}
