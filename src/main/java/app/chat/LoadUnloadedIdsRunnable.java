/*
 * Reads the ids of the ticket's unloaded message map entries from the DatabaseService, which it
 * obtains through Koin. It stores them on the interactor as pendingIds, leaving out any id already
 * in newMessageIds, and sets isLoaded. It then hands the full id list to the callback when one was
 * given.
 */
package app.chat;

import java.util.ArrayList;
import java.util.List;

import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.MessageMap;

import app.core.model.ValueCallback;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class LoadUnloadedIdsRunnable implements Runnable {
    public final ChatInteractor chatFragment;
    public final ValueCallback callback;

    public LoadUnloadedIdsRunnable(ChatInteractor chatFragment, ValueCallback callback) {
        this.chatFragment = chatFragment;
        this.callback = callback;
    }

    @Override
    public final void run() {
        ChatInteractor interactor = this.chatFragment;
        ValueCallback callback = this.callback;
        Intrinsics.checkNotNullParameter(interactor, "this$0");
        List<MessageMap> maps = ((DatabaseService) interactor.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findUnloadedMessageMapItemsByTicketId(interactor.ticketId);
        Intrinsics.checkNotNullExpressionValue(maps, "get<DatabaseService>().findUnloadedMessageMapItemsByTicketId(ticketId)");
        ArrayList<Long> ids = new ArrayList<>();

        for (MessageMap map : maps) {
            ids.add(Long.valueOf(map.getId()));
        }

        // pendingIds gets its own copy, so the removal below leaves ids unchanged. For example,
        // ids [1, 2, 3] with 2 in newMessageIds give pendingIds [1, 3], while the callback still
        // receives [1, 2, 3].
        ArrayList<Long> unloadedIds = new ArrayList<>(ids);
        interactor.pendingIds = unloadedIds;
        unloadedIds.removeAll(interactor.newMessageIds);
        interactor.isLoaded = true;
        if (callback != null) {
            callback.accept(ids);
        }

    }
}
