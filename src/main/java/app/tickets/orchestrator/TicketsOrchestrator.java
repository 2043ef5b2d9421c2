/*
 * Keeps the cached display states of ticket metas in MetaCache in step with the repositories,
 * drafts and app events, and tells a TicketsListener when the list should redraw. fetchMeta
 * creates per-meta observers and draft subscriptions through ObserveMetaTask and stores them in
 * metaObservers and preparedHolders. EventBus handlers post Runnables on mainHandler to release or
 * rewire them. prepareMetas builds a list of prepared states in two passes: cached or placeholder
 * values first, then a coroutine pass that refreshes entries near the current tab.
 */
package app.tickets.orchestrator;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import android.os.Looper;
import kotlin.collections.ArraysKt;
import org.koin.java.KoinJavaComponent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import app.async.UiThreads;
import app.async.WeakHolder;
import app.chat.model.MetaCache;
import app.chat.model.PreparedDraft;
import app.chat.model.PreparedMeta;
import app.data.repository.DraftChangeSubscription;
import app.data.repository.DraftRepository;
import app.data.repository.MetaRepository;
import app.event.model.OnNewMessage;
import app.event.model.OnSyncStarted;
import app.event.model.TicketTimestamp;
import app.events.EventLog;
import app.events.refresh.OnRefreshProfilesLoaded;
import app.image.thread.ThreadExecutor;
import app.media.avatar.AvatarLoader;
import app.message.data.MessageStore;
import app.ticket.list.TabKeyProvider;
import app.transfer.event.OnAvatarUploaded;
import app.user.event.OnLoginChanged;

import app.di.KoinHolder;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.talnefen.messenger.database.database.Contact;
import org.talnefen.messenger.database.database.Message;
import org.talnefen.messenger.database.database.Meta;

import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class TicketsOrchestrator implements KoinComponent {
    public final ThreadExecutor mainHandler;
    public final LifecycleOwner lifecycleOwner;
    public final TicketsListener cacheController;

    /**
     * Meta id to the LiveData observer registered for it; filled by ObserveMetaTask and emptied by
     * ReleaseObservers.
     */
    public final Map<Long, Observer<Meta>> metaObservers = new LinkedHashMap<>();
    /**
     * Meta id to its draft-change subscription, kept so it can be unsubscribed by id or all at
     * once.
     */
    public final Map<Long, DraftChangeSubscription> preparedHolders = new LinkedHashMap<>();
    /**
     * Tab key to a stored list position; IsNearSelected treats indexes up to two past it as near.
     */
    public final Map<String, Integer> positions = new LinkedHashMap<>();

    public TicketsOrchestrator(ThreadExecutor mainHandler, LifecycleOwner lifecycleOwner, TicketsListener cacheController) {
        Intrinsics.checkNotNullParameter(mainHandler, "mainHandler");
        Intrinsics.checkNotNullParameter(lifecycleOwner, "lifecycleOwner");
        Intrinsics.checkNotNullParameter(cacheController, "cacheController");
        this.mainHandler = mainHandler;
        this.lifecycleOwner = lifecycleOwner;
        this.cacheController = cacheController;
        // Registration happens in the constructor, so every instance receives @Subscribe events
        // from construction on.
        EventBus.getDefault().register(this);
        lifecycleOwner.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event lifecycleEvent) {
                // Only ON_DESTROY unregisters; every other lifecycle event is ignored.
                if (lifecycleEvent == Lifecycle.Event.ON_DESTROY) {
                    EventBus.getDefault().unregister(TicketsOrchestrator.this);
                }
            }
        });
    }

    /**
     * Builds a PreparedDraft from the repository's current draft and compares its hash with the
     * one on the meta's cached state. The action runs when there is no cached state, no stored
     * draft, or a different hash. For example, a stored hash of 10 against a new hash of 10 skips
     * the action, while 11 runs it.
     */
    public final void runIfChanged(long metaId, Function0<Unit> action) {
        PreparedDraft current = null;
        // Taken from KoinJavaComponent directly, the same container getKoin returns.
        DraftRepository draftRepository = (DraftRepository) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DraftRepository.class), null, null);
        PreparedDraft newHolder = new PreparedDraft(draftRepository.getDraft(metaId));
        PreparedMeta prepared = MetaCache.INSTANCE.getState(metaId);
        if (prepared != null) {
            current = prepared.preparedDraft;
        }
        boolean different = current == null || current.preparedDraftHash != newHolder.preparedDraftHash;
        if (different) {
            action.invoke();
        }
    }

    public final void reloadMeta(long metaId) {
        runIfChanged(metaId, new MarkMetaLoaded(metaId));
    }

    /**
     * Starts from the cached state for the meta's id, or a new PreparedMeta when none is cached.
     * If the predicate marks index i visible, it returns MetaCache.refreshState(meta) instead and
     * the cached or new value is dropped.
     */
    public final PreparedMeta resolveHolder(Meta meta, int i, Function1<? super Integer, Boolean> function1) {
        MetaCache cache = MetaCache.INSTANCE;
        long id = meta.getId();
        PreparedMeta preparedMeta = cache.getState(id);
        if (preparedMeta == null) {
            preparedMeta = new PreparedMeta(meta);
        }
        boolean isVisible = function1.invoke(Integer.valueOf(i)).booleanValue();
        return isVisible ? cache.refreshState(meta) : preparedMeta;
    }

    public final void prepareMetas(List<? extends Meta> list, Function1<? super List<PreparedMeta>, Unit> function1) {
        Intrinsics.checkNotNullParameter(list, "metas");
        // Empty input answers with an empty list at once and launches no coroutines; a null
        // callback is allowed here and below.
        if (list.isEmpty()) {
            if (function1 != null) {
                EmptyList list2 = EmptyList.INSTANCE;
                ((Function1) function1).invoke(list2);
            }
            return;
        }

        final Function1<? super List<PreparedMeta>, Unit> cb = function1;
        List<? extends Meta> metas = list;
        // Cached or placeholder states first; the list is then refreshed in the background
        PreparedMeta[] preparedMetaArray = new PreparedMeta[metas.size()];
        int index = 0;
        int length = preparedMetaArray.length;
        while (index < length) {
            int next = index + 1;
            Meta meta = metas.get(index);
            NeverVisible should = NeverVisible.INSTANCE;
            // NeverVisible keeps this first pass to cached or placeholder states, with no refresh.
            PreparedMeta preparedMeta = resolveHolder(meta, index, should);
            preparedMetaArray[index] = preparedMeta;
            index = next;
        }
        // asList gives a fixed-size list view over the array; PrepareMetaJob only calls set on it,
        // which that view supports.
        List<PreparedMeta> holders = ArraysKt.asList(preparedMetaArray);
        // On the main looper the coroutine pass and the callback are handed to
        // UiThreads.submitWeak instead of running inline. On any other thread both run in the
        // caller before prepareMetas returns.
        if (Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
            UiThreads.submitWeak(this, null, new Function1() {
                @Override
                public Object invoke(Object t) {
                    WeakHolder doAsync = (WeakHolder) t;
                    Intrinsics.checkNotNullParameter(doAsync, "$this$doAsync");
                    TicketsOrchestrator orchestrator = TicketsOrchestrator.this;
                    KoinHolder.runBlocking(
                        EmptyCoroutineContext.INSTANCE,
                        new PrepareMetasJob(metas, holders, orchestrator, null)
                    );
                    // The callback receives the same list object the jobs wrote into, after
                    // runBlocking has returned.
                    if (cb != null) {
                        cb.invoke(holders);
                    }
                    return Unit.INSTANCE;
                }
            }, 1);
        } else {
            TicketsOrchestrator orchestrator = TicketsOrchestrator.this;
            KoinHolder.runBlocking(
                EmptyCoroutineContext.INSTANCE,
                new PrepareMetasJob(metas, holders, orchestrator, null)
            );
            if (cb != null) {
                cb.invoke(holders);
            }
        }
    }

    /**
     * Sets the cached state flag for the id to 1, then rebuilds the cached state with refreshState
     * if the repository still has the meta. A missing meta leaves only the flag change.
     */
    public final void updateMeta(long metaId) {
        MetaCache cache = MetaCache.INSTANCE;
        cache.updateState(metaId, 1);
        MetaRepository metaRepository = (MetaRepository) getKoin().get(Reflection.getOrCreateKotlinClass(MetaRepository.class), null, null);
        Meta meta = metaRepository.getMeta(metaId);
        if (meta == null) return;
        cache.refreshState(meta);
    }

    /** Starts watching a meta and its draft once it is in the list (ObserveMetaTask, on the main handler). */
    public final void fetchMeta(long metaId) {
        mainHandler.execute(new ObserveMetaTask(this, metaId));
    }

    /** A ticket the server has taken: its cached state is rebuilt from the stored meta. */
    public final void notifyActualMetaAvailable(Meta meta) {
        updateMeta(meta.getId());
    }

    /**
     * A second unregister path for an instance whose lifecycle never reached ON_DESTROY.
     */
    @Override
    public void finalize() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    /**
     * A sync start drops all per-meta watching by posting ReleaseObservers on mainHandler. It also
     * empties every cached state and sets TabKeyProvider's group id to 0 and its tab id to 3.
     */
    @Subscribe
    public final void onNewMessage(OnSyncStarted event) {
        Intrinsics.checkNotNullParameter(event, "event");
        mainHandler.execute(new ReleaseObservers(this));
        MetaCache cache = MetaCache.INSTANCE;
        MetaCache.states.clear();
        TabKeyProvider tabKeyProvider = TabKeyProvider.INSTANCE;
        TabKeyProvider.groupId = 0L;
        TabKeyProvider.tabId = 3;
    }

    @Subscribe
    public final void onNewMessage(TicketTimestamp event) {
        Intrinsics.checkNotNullParameter(event, "event");
        Observer<Meta> observer = metaObservers.get(event.timestamp);
        if (observer != null) {
            mainHandler.execute(new NotifyMetaObserver(this, event, observer));
        }
        DraftChangeSubscription subscription = preparedHolders.get(event.timestamp);
        if (subscription != null) {
            mainHandler.execute(new DetachPreparedHolder(this, subscription));
        }
        MetaCache.INSTANCE.updateState(event.timestamp, 2);
    }

    /**
     * Sticky, so an OnNewMessage posted before registration is still delivered. Events that
     * EventLog already holds for this orchestrator are skipped.
     */
    @Subscribe(sticky = true)
    public final void onNewMessage(OnNewMessage event) {
        Intrinsics.checkNotNullParameter(event, "event");
        EventLog eventLog = EventLog.INSTANCE;
        if (EventLog.contains(this, event)) {
            return;
        }
        // Sets the meta's flag to 2, then passes only the Message elements of allTicketMessages to
        // the listener.
        MetaCache.INSTANCE.updateState(event.meta.getId(), 2);
        List<Message> messages = new ArrayList<>();
        for (Object obj : event.allTicketMessages) {
            if (obj instanceof Message) {
                messages.add((Message) obj);
            }
        }
        cacheController.onNewMessages(event.meta, messages);
        EventLog eventLog2 = EventLog.INSTANCE;
        // Recorded only after the listener returns, so if onNewMessages throws, the event stays
        // unrecorded and a later delivery is processed again.
        EventLog.record(this, event);
    }

    @Subscribe
    public final void onNewMessage(OnRefreshProfilesLoaded event) {
        Intrinsics.checkNotNullParameter(event, "event");
        MetaCache cache = MetaCache.INSTANCE;
        List<Contact> profiles = event.profiles;
        Intrinsics.checkNotNullParameter(profiles, "contacts");
        // Each loaded contact is pushed into MetaCache first, and the listener is asked to redraw
        // once for the whole batch.
        for (Contact contact : profiles) {
            cache.onContactUpdated(contact);
        }
        cacheController.onContactsUpdated();
    }

    @Subscribe
    public final void onNewMessage(OnLoginChanged event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // Finds the current user's stored contact by the settings' user id; without one, nothing
        // changes and the listener is not called.
        Contact contact = KoinHolder.getDatabaseService(this).findContactById(KoinHolder.getAppSettings(this).getUserId());
        if (contact == null) return;
        contact.setUserName(event.newName);
        MetaCache.INSTANCE.onContactUpdated(contact);
        cacheController.onContactsUpdated();
    }

    @Subscribe
    public final void onNewMessage(OnAvatarUploaded event) {
        Intrinsics.checkNotNullParameter(event, "event");
        EventLog eventLog = EventLog.INSTANCE;
        if (EventLog.contains(this, event)) {
            return;
        }
        // Refreshes the current avatar, then resets preparedInvalidationTimestamp to 0 on every
        // cached state whose sender is the current user, and asks the listener to redraw.
        AvatarLoader.instance.refreshCurrentAvatar();
        MessageStore messageRepository = (MessageStore) getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null);
        long userId = messageRepository.getCurrentUserId();
        MetaCache cache = MetaCache.INSTANCE;
        Set<Long> keys = MetaCache.states.keySet();
        Intrinsics.checkNotNullExpressionValue(keys, "prepared.keys");
        for (Long key : keys) {
            PreparedMeta preparedMeta = MetaCache.states.get(key);
            if (preparedMeta == null) continue;
            // An exception while reading one state skips only that state; the loop goes on.
            try {
                Contact contact = preparedMeta.preparedSender;
                Long valueOf = contact == null ? null : contact.getId();
                // Comparing a Long with a long unboxes it, so this is a value comparison. A state
                // with no sender, or with another sender id, is left as it is.
                if (valueOf == null || valueOf != userId) {
                    continue;
                }
                preparedMeta.preparedInvalidationTimestamp = 0L;
            } catch (Exception unused) {
            }
        }
        cacheController.onContactsUpdated();
        EventLog eventLog2 = EventLog.INSTANCE;
        EventLog.record(this, event);
    }
}
