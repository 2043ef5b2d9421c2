/*
 * Two shared instances of a no-argument callback, selected by mode. Mode 0 only posts a Counter
 * built with 3 to the default EventBus. Mode 1 marks SocketManager's socket as connected, then
 * either retries the queued requests or, when the queue is empty, the MessageStore from Koin has a
 * draft and it reports archived, asks ChainApi for a background map fetch at the current time and
 * for drafts; it then posts a Counter built with 0. Any other mode throws NullPointerException.
 */
package unnamed;

import connection.Counter;
import org.koin.java.KoinJavaComponent;
import app.message.data.MessageStore;
import app.chain.api.ChainApi;
import app.network.socket.SocketManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class FlushQueueAction extends Lambda implements Function0 {
    public static final FlushQueueAction FIRST_ACTION = new FlushQueueAction(0);
    public static final FlushQueueAction SECOND_ACTION = new FlushQueueAction(1);
    public final int mode;

    @Override
    public final Object invoke() {
        if (mode != 0) {
            if (mode != 1) {
                throw null;
            }
            SocketManager socketManager = SocketManager.INSTANCE;
            SocketManager.isSocketConnected = true;
            if (!SocketManager.pendingRequests.isEmpty()) {
                try {
                    Intrinsics.stringPlus("Queue is not empty - retry ", SocketManager.pendingRequests);
                    SocketManager.retryPendingRequests(socketManager);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (((MessageStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null)).getDraft() != null && ((MessageStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null)).isArchived()) {
                long currentTimeMillis = System.currentTimeMillis();
                ((ChainApi) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ChainApi.class), null, null)).fetchMapBackground(currentTimeMillis, null, null);
                ((ChainApi) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ChainApi.class), null, null)).fetchDrafts(null, null, null);
            }
            SocketManager manager = SocketManager.INSTANCE;
            org.greenrobot.eventbus.EventBus.getDefault().post(new Counter(0));
            return Unit.INSTANCE;
        }
        SocketManager socketManager = SocketManager.INSTANCE;
        org.greenrobot.eventbus.EventBus.getDefault().post(new Counter(3));
        return Unit.INSTANCE;
    }

    public FlushQueueAction(int i) {
        super(0);
        this.mode = i;
    }
}
