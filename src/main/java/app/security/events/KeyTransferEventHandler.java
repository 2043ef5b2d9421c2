/*
 * Handles key-transfer request events from EventBus on the main thread, choosing a response by the
 * launcher's state. In the foreground it opens the QR reader for a scan request; for a transfer
 * request it opens a QR screen or dialog, in both cases only while BaseActivity.keyTransferQrOpen
 * is unset. In the background it turns the request into a PRIVATE_KEY_REQUEST push event when the
 * app is active. Either way, the sticky copy of the event is removed first.
 */
package app.security.events;

import android.content.Context;
import kotlin.collections.MapsKt;
import android.content.Intent;
import android.graphics.Point;
import android.view.Display;

import app.core.types.EventType;
import app.core.types.KeyTransferStep;
import app.di.ActivityLifecycleTracker;
import app.events.keytransfer.KeyTransferRequestEvent;
import app.events2.PushEventHandler;
import app.keytransfer.TransferKeyDialog;
import app.security.BaseActivity;
import app.ui.SwipeBackActivity;
import app.di.KoinHolder;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import org.greenrobot.eventbus.ThreadMode;
import org.talnefen.messenger.activity.createqr.CreateQrActivity;
import org.talnefen.messenger.activity.readqr.ReadQRView;
import org.json.JSONObject;

import org.koin.java.KoinJavaComponent;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class KeyTransferEventHandler implements KoinComponent {
    public final KeyTransferLauncher launcher;
    public final Context context;

    public KeyTransferEventHandler(KeyTransferLauncher launcher) {
        Intrinsics.checkNotNullParameter(launcher, "launcher");
        this.launcher = launcher;
        // The launcher must be a SwipeBackActivity, or this cast throws ClassCastException; it
        // doubles as the context for building intents.
        this.context = (SwipeBackActivity) launcher;
    }
    public final void clearStickyEvent() {
        // Removing the sticky event keeps the same request from being handed again to a subscriber
        // that registers later for sticky delivery.
        KeyTransferRequestEvent stickyEvent = EventBus.getDefault().getStickyEvent(KeyTransferRequestEvent.class);
        if (stickyEvent != null) {
            EventBus.getDefault().removeStickyEvent(stickyEvent);
        }
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onNewMessage(KeyTransferRequestEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        if (this.launcher.isForeground()) {
            clearStickyEvent();
            // KEY_RECEIVED clears keyTransferQrOpen, so later scan or transfer requests in the
            // foreground are handled.
            if (event.action == KeyTransferStep.KEY_RECEIVED) {
                BaseActivity.keyTransferQrOpen = false;
            }
            if (event.action == KeyTransferStep.REQUEST_KEY_TRANSFER_SCAN && !BaseActivity.keyTransferQrOpen) {
                this.launcher.startActivity(ReadQRView.createIntent(this.context, false));
            }
            if (event.action == KeyTransferStep.REQUEST_KEY_TRANSFER && !BaseActivity.keyTransferQrOpen) {
                Display display = this.launcher.getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                // Uses the shorter screen side: 1080x1920 gives 1080, which is over 720, so the
                // dialog is shown; 720x1280 gives exactly 720, so CreateQrActivity is started
                // instead.
                if (Math.min(size.x, size.y) > 720) {
                    TransferKeyDialog dialog = new TransferKeyDialog();
                    this.launcher.showDialog(dialog, "create_qr");
                    return;
                }
                Context launchContext = this.context;
                Intrinsics.checkNotNullParameter(launchContext, "context");
                Intent intent = new Intent(launchContext, CreateQrActivity.class);
                this.launcher.startActivity(intent);
                return;
            }
            return;
        }
        clearStickyEvent();
        // Background path: nothing is sent unless AppSettings reports the app active.
        if (KoinHolder.getAppSettings(this).isActive()) {
            if (!this.launcher.isSecureSession()) {
                ActivityLifecycleTracker activityLifecycleTracker = ActivityLifecycleTracker.instance;
                // Without a secure session, it goes on only if the lifecycle tracker exists and
                // its wasBackgrounded is true; a missing tracker compares null with TRUE and
                // returns.
                if (!Intrinsics.areEqual(activityLifecycleTracker == null ? null : Boolean.valueOf(activityLifecycleTracker.wasBackgrounded), Boolean.TRUE)) {
                    return;
                }
            }
            // The payload holds one entry, e.g. {"action":"REQUEST_KEY_TRANSFER"}.
            JSONObject payload = new JSONObject(MapsKt.mapOf(new Pair<>("action", event.action.name())));
            PushEventHandler.getInstance().handleEvent(EventType.PRIVATE_KEY_REQUEST, payload, true);
        }
    }
}
