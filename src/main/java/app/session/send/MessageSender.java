package app.session.send;

import android.content.Context;
import org.koin.java.KoinJavaComponent;

import app.async.UiThreads;
import app.chain.api.ChainApi;
import app.chat.send.TicketSyncOperations;
import app.context.ContextProvider;
import app.core.MessageSplitter;
import app.core.model.JsonCallback;
import app.core.model.JsonFunction;
import app.data.repository.DraftRepository;
import app.data.repository.MessageRepository;
import app.dialog.DialogBuilder;
import app.events.background.OnBackgroundMessageDelivered;
import app.theme.api.ResourceService;
import app.di.KoinHolder;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import java.util.LinkedHashMap;
import java.util.Map;

import org.talnefen.messenger.database.database.MessageDraft;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Reflection;

/**
 * Sends ticket drafts and advances ticket steps. A step update waits in pendingCallbacks until
 * delivery of the message's last chunk is reported.
 */
public final class MessageSender implements KoinComponent {
    public static final MessageSender INSTANCE = new MessageSender();
    /**
     * Static and shared across all sends. Entries are added in sendDraft and removed in
     * onNewMessage.
     */
    public static Map<Long, Function0<Unit>> pendingCallbacks = new LinkedHashMap<>();

    /**
     * Asks for confirmation, then sends the draft message and advances the ticket step.
     */
    public final void sendDraft(int themeResId, long ticketId, int status, Function0<Unit> onSuccess,
                                Function1<? super Integer, Unit> onError) {
        if (KoinHolder.i1(this).i(ticketId)) {
            return;
        }
        boolean empty = ((MessageRepository) getKoin().get(Reflection.getOrCreateKotlinClass(MessageRepository.class), null, null))
                .findMessagesUndeliveredByTicketId(ticketId).isEmpty();
        // While the ticket has undelivered messages, a toast is shown instead of the dialog, and
        // nothing is sent.
        if (!empty) {
            Context context = ((ContextProvider) getKoin().get(Reflection.getOrCreateKotlinClass(ContextProvider.class), null, null))
                    .getContext();
            String message = ((ResourceService) getKoin().get(Reflection.getOrCreateKotlinClass(ResourceService.class), null, null))
                    .getString("hasUndeliveredMessages");
            UiThreads.runOnUiThread(context, new ShowToastAction(message));
            return;
        }
        // Only status 3 gets the success confirmation title. Every other status shows the
        // fail-ticket title.
        boolean messageIsValid = status == 3;
        Context context = ((ContextProvider) getKoin().get(Reflection.getOrCreateKotlinClass(ContextProvider.class), null, null))
                .getContext();
        DialogBuilder dialog = new DialogBuilder(context, themeResId);
        ResourceService resources;
        String titleKey;
        if (messageIsValid) {
            resources = (ResourceService) getKoin().get(Reflection.getOrCreateKotlinClass(ResourceService.class), null, null);
            titleKey = "successTickedConfirm";
        } else {
            resources = (ResourceService) getKoin().get(Reflection.getOrCreateKotlinClass(ResourceService.class), null, null);
            titleKey = "toFailTicket";
        }
        dialog.title = resources.getString(titleKey);
        // OK runs SendAction, which calls the four-argument sendDraft. Cancel has no action
        // attached.
        DialogBuilder.withPositiveButton$default(dialog,
                ((ResourceService) getKoin().get(Reflection.getOrCreateKotlinClass(ResourceService.class), null, null)).getString("ok"),
                null, new SendAction(ticketId, status, onSuccess, onError), 2);
        DialogBuilder.withNegativeButton$default(dialog,
                ((ResourceService) getKoin().get(Reflection.getOrCreateKotlinClass(ResourceService.class), null, null)).getString("cancelThis"),
                null, null, 6);
        dialog.show();
    }

    public final void sendDraft(long ticketId, int status, JsonFunction onSuccess, JsonCallback onError) {
        if (KoinHolder.i1(this).i(ticketId)) {
            return;
        }
        MessageDraft draft = ((DraftRepository) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DraftRepository.class), null, null))
                .getDraft(ticketId);
        // A message is sent only for a present, valid draft. Otherwise the step is updated at once
        // with no message.
        if (draft != null && draft.isValid(AlwaysTrueCondition.INSTANCE)) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            String message = draft.getMessage();
            // Provisional key. The entry is moved under the last chunk's key inside the loop
            // below.
            long tmpId = -System.currentTimeMillis();
            pendingCallbacks.put(tmpId, new SendRetryAction(0, status, ticketId, onSuccess, onError));
            // The message is split with a limit of 7000, and each chunk is created as its own
            // message.
            String[] messageChunks = MessageSplitter.INSTANCE.split(message, 7000);
            int chunkCount = messageChunks.length;
            for (int index = 0; index < chunkCount; index++) {
                String chunk = messageChunks[index];
                boolean isLastChunk = index == chunkCount - 1;
                // Each chunk's creation time doubles as its id. The last chunk's id, negated,
                // becomes the callback key.
                long messageTimestamp = System.currentTimeMillis();
                if (isLastChunk) {
                    // the pending callback is keyed by the negated timestamp of the last chunk
                    Function0<Unit> callback = pendingCallbacks.remove(Long.valueOf(tmpId));
                    // If the provisional entry is gone, a new mode 1 action takes its place. It
                    // makes the same step update.
                    if (callback == null) {
                        callback = new SendRetryAction(1, status, ticketId, onSuccess, onError);
                    }
                    // Only the last chunk is registered, so the step update waits for the final
                    // chunk rather than the earlier ones.
                    pendingCallbacks.put(-messageTimestamp, callback);
                }
                ((TicketSyncOperations) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TicketSyncOperations.class), null, null))
                        .createMessage(messageTimestamp, ticketId, chunk, isLastChunk);
            }
        } else {
            ((ChainApi) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ChainApi.class), null, null))
                    .updateStep(ticketId, status, null, onSuccess, onError);
        }
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    @Subscribe
    public final void onNewMessage(OnBackgroundMessageDelivered event) {
        // Events without a message are ignored and leave their pending callback in place.
        if (event.mes == null) {
            return;
        }
        // A callback is removed before it runs, so each one fires at most once per key.
        if (pendingCallbacks.containsKey(event.fakeMessageId)) {
            Function0<Unit> callback = pendingCallbacks.remove(Long.valueOf(event.fakeMessageId));
            if (callback != null) {
                callback.invoke();
                // Runs only when this delivery leaves pendingCallbacks empty.
                if (pendingCallbacks.isEmpty()) {
                    EventBus.getDefault().unregister(this);
                }
            }
        }
    }
}
