package app.sync;

import app.chain.api.ChainSession;
import org.koin.java.KoinJavaComponent;
import app.contacts.sync.ContactIdSyncTask;
import app.contacts.sync.MembershipCleanupTask;
import app.contacts.sync.TicketCallbackAdapter;
import app.events.refresh.OnRefreshLoadingCompleted;
import app.events.refresh.OnRefreshLoadingFailed;
import app.events.refresh.OnRefreshLoadingStarted;
import app.events.refresh.OnRefreshProfilesLoaded;
import app.feed.sort.PrimaryTabComparator;
import app.settings2.AppSettings;
import app.ticket.TicketRecord;
import app.ticket.loader2.JobRestarter;
import app.ticket.loader2.TicketLoader;


import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import loadingevents.OnGroupMapLoaded;

import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.Group;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

/**
 * Periodic sync driver. idle guards timer setup and started guards the one-time group scan; stop()
 * resets both, so a later start() redoes both.
 */
public final class SyncManager implements Syncable, org.koin.core.KoinComponent {
    public final ContactIdSyncTask contactsLoader = new ContactIdSyncTask();
    /**
     * One three-thread pool runs the cleanup task, the ticket loaders and the contacts task, so
     * these can overlap.
     */
    public final ExecutorService executor = Executors.newFixedThreadPool(3);
    public boolean idle = true;
    public long lastRequestTime;
    public int pendingCount;
    public TimerTask pollTask;
    public TimerTask refreshTask;
    public boolean started;
    public Timer timer = new Timer();

    public SyncManager() {
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
    }

    @Override
    public org.koin.core.Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    @Override
    public boolean isRunning() {
        return this.started;
    }

    @Override
    public final void finalize() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Override
    public void start() {
        if (this.idle) {
            // A cancelled java.util.Timer cannot schedule again, so each start builds a fresh one.
            this.timer = new Timer();
            this.pendingCount = 0;
            this.lastRequestTime = 0L;
            this.refreshTask = new TimerTask() {
                @Override
                public void run() {
                    if (((AppSettings) SyncManager.this.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).getUserId() == 0L) {
                        return;
                    }
                    long currentTimeMillis;
                    synchronized (SyncManager.this) {
                    // while a refresh is still pending, retry only after 30 s and when the session allows it
                    if (pendingCount > 0) {
                        if (System.currentTimeMillis() - lastRequestTime <= 30000L
                                || !((ChainSession) SyncManager.this.getKoin().get(Reflection.getOrCreateKotlinClass(ChainSession.class), null, null)).isReconnectEnabled()) {
                            return;
                        }
                    }
                    // The timestamp is also the request identifier. The refresh handlers count
                    // only events whose requestIdentifier equals lastRequestTime, so once a new
                    // request starts, late events from the old one are ignored.
                    currentTimeMillis = System.currentTimeMillis();
                    lastRequestTime = currentTimeMillis;
                    // Starts at 4. Started events add to it; Completed and Failed events subtract.
                    pendingCount = 4;
                    }
                    new JobRestarter(null).prepareGroup(currentTimeMillis);
                }
            };
            this.pollTask = new TimerTask() {
                @Override
                public void run() {
                    ContactIdSyncTask loader = contactsLoader;
                    // A non-zero startTime means a contacts run is still waiting for its
                    // OnRefreshProfilesLoaded event. That handler or stop() resets it.
                    if (loader.startTime == 0L) {
                        executor.execute(loader);
                    }
                }
            };
            Timer timer = this.timer;
            if (timer != null) {
                // Refresh runs at once and then every 10 s; the contacts poll runs at once and
                // then every 60 s.
                timer.schedule(this.refreshTask, 0L, 10000L);
            }
            timer = this.timer;
            if (timer != null) {
                timer.schedule(this.pollTask, 0L, 60000L);
            }
            this.idle = false;
        }
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
        if (this.started) {
            return;
        }
        // Everything from here runs once per start cycle, until stop() clears started.
        this.executor.execute(new MembershipCleanupTask());
        List<Group> allGroups = ((DatabaseService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).getAllGroups();
        Intrinsics.checkNotNullExpressionValue(allGroups, "get<DatabaseService>().allGroups");
        int size = allGroups.size();
        for (int i = 0; i < size; i++) {
            long id = allGroups.get(i).getId();
            // The current group id is read again for every group. Only the current group is
            // skipped here, and TicketMapLoader still runs for it.
            if (id != ((AppSettings) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).getCurrentGroupId()) {
                TicketsLoadedCallback callback = new TicketsLoadedCallback(this, id);
                executor.execute(new UnloadedTicketsLoader(this, id, callback));
            }
            executor.execute(new TicketMapLoader(this, id));
        }
        this.started = true;
    }

    @Override
    public void stop() {
        TimerTask timerTask = this.refreshTask;
        if (timerTask != null) {
            timerTask.cancel();
        }
        timerTask = this.pollTask;
        if (timerTask != null) {
            timerTask.cancel();
        }
        // Clearing startTime lets the first poll after a restart launch the contacts task again.
        this.contactsLoader.startTime = 0L;
        this.pendingCount = 0;
        this.lastRequestTime = 0L;
        Timer timer = this.timer;
        if (timer != null) {
            timer.cancel();
        }
        timer = this.timer;
        if (timer != null) {
            timer.purge();
        }
        // The timer is null after stop; start() creates a new one because idle is true again.
        this.timer = null;
        this.idle = true;
        this.started = false;
    }

    @Subscribe(sticky = true)
    public final synchronized void onNewMessage(OnRefreshLoadingStarted onRefreshLoadingStarted) {
        Intrinsics.checkNotNullParameter(onRefreshLoadingStarted, "event");
        if (onRefreshLoadingStarted.requestIdentifier == this.lastRequestTime) {
            this.pendingCount++;
        }
    }

    @Subscribe(sticky = true)
    public final synchronized void onNewMessage(OnRefreshLoadingCompleted onRefreshLoadingCompleted) {
        Intrinsics.checkNotNullParameter(onRefreshLoadingCompleted, "event");
        if (onRefreshLoadingCompleted.requestIdentifier == this.lastRequestTime) {
            this.pendingCount--;
            // A completion with loadingItems 1 and itemsLoaded 0 ends the whole request at once,
            // whatever is still pending.
            boolean equals = onRefreshLoadingCompleted.loadingItems == 1 && onRefreshLoadingCompleted.itemsLoaded == 0;
            if (equals) {
                this.lastRequestTime = 0L;
                this.pendingCount = 0;
            }
            // Clearing lastRequestTime means later events from this request no longer match.
            if (this.pendingCount == 0) {
                this.lastRequestTime = 0L;
            }
        }
    }

    @Subscribe(sticky = true)
    public final synchronized void onNewMessage(OnRefreshLoadingFailed onRefreshLoadingFailed) {
        Intrinsics.checkNotNullParameter(onRefreshLoadingFailed, "event");
        if (onRefreshLoadingFailed.requestIdentifier == this.lastRequestTime) {
            int i = this.pendingCount;
            int i2 = onRefreshLoadingFailed.loadingItems;
            // Subtracts 4 when loadingItems is 1, 2 when it is 2, and 1 otherwise. Example:
            // pendingCount 4 minus 4 for loadingItems 1 gives 0, so the request is cleared and the
            // next 10 s tick starts a new one.
            this.pendingCount = i - (i2 != 1 ? i2 != 2 ? 1 : 2 : 4);
            if (this.pendingCount <= 0) {
                this.lastRequestTime = 0L;
            }
        }
    }

    @Subscribe(sticky = true)
    public final void onNewMessage(OnRefreshProfilesLoaded onRefreshProfilesLoaded) {
        Intrinsics.checkNotNullParameter(onRefreshProfilesLoaded, "event");
        ContactIdSyncTask contactIdSyncTask = this.contactsLoader;
        // Only the response to the contacts run in progress is stored; other profile events are
        // dropped.
        if (onRefreshProfilesLoaded.requestIdentifier == contactIdSyncTask.startTime) {
            ((DatabaseService) contactIdSyncTask.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                    .insertOrReplaceContacts(onRefreshProfilesLoaded.profiles);
            contactIdSyncTask.startTime = 0L;
        }
    }

    @Subscribe
    public final void onNewMessage(OnGroupMapLoaded onGroupMapLoaded) {
        Intrinsics.checkNotNullParameter(onGroupMapLoaded, "event");
        syncUnloaded(onGroupMapLoaded.groupId, onGroupMapLoaded.map);
    }

    /**
     * Requests the tickets of group groupId, sorted by PrimaryTabComparator. An empty list does nothing.
     */
    public final void syncUnloaded(long groupId, List<? extends TicketRecord> list) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(list, "unloaded");
        if (!list.isEmpty()) {
            Iterable sorted = CollectionsKt.sortedWith(list, new PrimaryTabComparator());
            ArrayList arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(sorted, 10));
            for (TicketRecord ticketRecord : (Iterable<TicketRecord>) sorted) {
                arrayList.add(Long.valueOf(ticketRecord.ticketId));
            }
            // request the tickets in chunks of 40 ids
            Iterable chunks = CollectionsKt.chunked(arrayList, 40);
            ArrayList arrayList2 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(chunks, 10));
            for (List chunk : (Iterable<List>) chunks) {
                arrayList2.add(CollectionsKt.toLongArray(chunk));
            }
            // One adapter serves all chunk requests. Example: 95 ids give chunks of 40, 40 and 15,
            // so requestTickets is called three times.
            TicketCallbackAdapter ticketCallbackAdapter = new TicketCallbackAdapter();
            for (long[] idChunk : (ArrayList<long[]>) arrayList2) {
                long currentTimeMillis = System.currentTimeMillis();
                new TicketLoader(false, false, false, ticketCallbackAdapter).requestTickets(currentTimeMillis, groupId, idChunk);
            }
        }
    }
}
