/*
 * Keeps the set of tickets (Meta) shown while a list is narrowed by a chosen user, by a text
 * query, or by both, and pushes every change to a SearchNotifier. setFilter and setQueryFilter
 * rebuild the set. User filtering reads memberships from DatabaseService. Query filtering combines
 * an id lookup, a plain database search, a background scan of stored message text and per-ticket
 * coroutines for secret tickets, and each of these adds matches as they arrive. publish sends a
 * sorted snapshot taken under lock. Progress is tracked per mode: tickProgress steps for queries,
 * and remainingCount with markSeen for user filters; both lead to onLoadingFinished.
 */
package app.tickets.filter;

import app.async.UiThreads;
import org.koin.java.KoinJavaComponent;
import kotlin.math.MathKt;
import kotlin.ResultKt;
import app.async.WeakHolder;
import app.crypto.CryptoService;
import app.chat.display.MessageDisplayFactory;
import app.data.repository.MessageRepository;
import app.data.repository.MetaRepository;
import app.message.data.MessageStore;
import app.ticket.loader2.LoaderView;
import app.ticket.loader2.MetaMessagesLoader;
import app.ticket.list.MetaComparator;
import app.ticket.list.TabKeyProvider;
import app.ticket.list.state.DraftTicketController;

import app.di.KoinHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.Membership;
import org.talnefen.messenger.database.database.Message;
import org.talnefen.messenger.database.database.MessageMap;
import org.talnefen.messenger.database.database.Meta;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import kotlinx.coroutines.BuildersKt;

public final class TicketFilter implements TicketFilterApi, KoinComponent {
    public static final Companion companion = new Companion(null);

    /**
     * Query-mode progress in percent. Each tickProgress adds 16.7, so the sixth step gives 100.2,
     * the first value at or above 100.
     */
    public float progress;
    /**
     * Monitor for replacing and snapshotting metas. publish and replaceMeta take the instance
     * monitor first and this one second.
     */
    public final Object lock;
    public final SearchNotifier notifier;
    /**
     * Group last passed to setFilter or setQueryFilter; publish reports results under it.
     */
    public long groupId;
    /**
     * -1 means no user filter, which is what hasUserFilterSet tests.
     */
    public long filterUserId;
    /**
     * Current result set. Most updates assign a freshly built set instead of changing the old one,
     * and volatile lets other threads see the new reference.
     */
    public volatile Set<Meta> metas;
    /**
     * Jobs launched for secret tickets by LoadTicketsCoroutine, kept so cancelJobs can stop them.
     */
    public List<Job> loadJobs;
    /**
     * Lowercased query text; the empty string means no query filter.
     */
    public String query;
    /**
     * Refreshed by onResume. When false, the message text of secret tickets is never searched, and
     * loadByQuery skips both message scans.
     */
    public boolean secretAccessEnabled;

    /**
     * Tickets still unloaded when the user filter was set (total minus loaded). markSeen lowers
     * remainingCount, and getProgressPercent compares it with totalCount.
     */
    public int totalCount;
    public int remainingCount;
    public boolean loaded;
    /**
     * Ids already counted by markSeen, so each ticket lowers remainingCount only once. The set is
     * cleared whenever setFilter computes new counts.
     */
    public final Set<Long> excludedTicketIds;
    /**
     * Counted by countAndMaybeFinish and reset to 0 for each new query.
     */
    public int processedCount;
    /**
     * Only stored and returned in this class.
     */
    public int limit;

    /**
     * Starts with no user filter, no query and loaded set, so getProgressPercent reports 100 until
     * a filter is applied.
     */
    public TicketFilter(SearchNotifier searchNotifier) {
        Intrinsics.checkNotNullParameter(searchNotifier, "searchNotifier");
        this.notifier = searchNotifier;
        this.secretAccessEnabled = true;
        this.filterUserId = -1L;
        this.query = "";
        this.loaded = true;
        this.excludedTicketIds = new LinkedHashSet<>();
        this.limit = 1;
        this.loadJobs = new ArrayList<>();
        this.metas = new LinkedHashSet<>();
        this.lock = new Object();
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    @Override
    public boolean hasUserFilter() {
        return hasUserFilterSet();
    }

    @Override
    public boolean hasQuery() {
        return hasQueryText();
    }

    @Override
    public int getLimit() {
        return limit;
    }

    /**
     * Rebuilds the set without every entry whose id equals metaId, then publishes outside lock. An
     * id that is not present only republishes the same tickets.
     */
    @Override
    public void removeMetaById(long metaId) {
        synchronized (this.lock) {
            List<Meta> filteredList = new ArrayList<Meta>();
            for (Meta item : this.metas) {
                if (item.getId() != metaId) {
                    filteredList.add(item);
                }
            }

            this.metas = CollectionsKt.toMutableSet(filteredList);
        }

        publish();
    }

    /**
     * Query mode reports the rounded step progress, for example 50.1 gives 50. Otherwise the
     * result is the processed share of unloaded tickets: total 8 with 2 remaining gives 2/8 =
     * 0.25, rounded to 25, so 75 is returned. With no unloaded tickets the loaded flag alone
     * decides between 100 and 0.
     */
    @Override
    public int getProgressPercent() {
        boolean queryMode = hasQueryText();
        if (queryMode) {
            return MathKt.roundToInt(this.progress);
        } else {
            int totalValue = this.totalCount;
            if (totalValue <= 0) {
                return this.loaded ? 100 : 0;
            }

            int remaining = this.remainingCount;
            if (remaining <= 0) {
                return 100;
            }

            float processedFraction = (float) remaining / totalValue;
            int progressPercent = MathKt.roundToInt(processedFraction * 100f);
            return 100 - progressPercent;
        }
    }

    /**
     * Clears both filters and the shown results; metas, counters and running jobs are left as they
     * are.
     */
    @Override
    public void reset(long groupId, int group) {
        this.filterUserId = -1L;
        this.query = "";
        this.notifier.clearResults();
    }

    /**
     * Only counts while a user filter is set. It lowers remainingCount once per ticket id and then
     * checks whether loading has finished.
     */
    @Override
    public void markSeen(Meta meta) {
        Intrinsics.checkNotNullParameter(meta, "meta");
        if (!this.hasUserFilterSet() || this.excludedTicketIds.contains(meta.getId())) {
            return;
        }
        this.excludedTicketIds.add(meta.getId());
        this.remainingCount -= 1;
        this.checkFinished();
    }

    @Override
    public void refresh() {
        this.publish();
    }

    @Override
    public long getFilterUserId() {
        return this.filterUserId;
    }

    /**
     * Secret tickets become searchable only when a master password is set in CryptoService.
     */
    @Override
    public void onResume() {
        this.secretAccessEnabled = ((CryptoService) this.getKoin().get(Reflection.getOrCreateKotlinClass(CryptoService.class), null, null)).isMasterPasswordSet();
    }

    @Override
    public boolean isFiltering() {
        return hasUserFilterSet() || hasQueryText();
    }

    @Override
    public void updateMeta(Meta meta) {
        Intrinsics.checkNotNullParameter(meta, "meta");
        replaceMeta(meta);
        publish();
    }

    /**
     * Checks one ticket against the active filters in this order: any filter at all, group, user
     * membership, then query text. With only a user filter, any ticket that has the member passes.
     * With a query, a secret ticket also needs secretAccessEnabled and an available key. When
     * messages is null, the ticket's messages are read from MessageRepository.
     */
    @Override
    public boolean matches(Meta meta, List<? extends Message> messages, long groupId, int group) {
        Intrinsics.checkNotNullParameter(meta, "meta");
        if (!isFiltering()) return false;
        if (meta.getGroupId() != groupId) return false;
        if (hasUserFilterSet() && !this.isMemberOfTicket(meta, filterUserId)) {
            return false;
        }
        if (!hasQueryText()) {
            return true;
        }
        // Секретный тикет без доступа не показываем
        if (meta.getIsSecret() && (!this.secretAccessEnabled
                || !((CryptoService) getKoin().get(Reflection.getOrCreateKotlinClass(CryptoService.class), null, null)).isKeyAvailable(meta.getId()))) {
            return false;
        }
        List<? extends Message> msgs = messages == null
                ? ((MessageRepository) getKoin().get(Reflection.getOrCreateKotlinClass(MessageRepository.class), null, null))
                        .findMessagesByTicketId(meta.getId())
                : messages;
        return this.matchesQueryText(meta, msgs, query);
    }

    /**
     * setFilter returns early for an unchanged user, so filterUserId is cleared first to force a
     * full recount and reload; it is restored afterwards. With no user filter set (-1), the call
     * still returns early.
     */
    @Override
    public void reapplyFilter(long groupId, int group) {
        long currentUserId = this.filterUserId;
        this.filterUserId = -1L;
        this.setFilter(groupId, group, currentUserId);
        this.filterUserId = currentUserId;
    }

    /**
     * Applies or removes the user filter. With a user, counts and results are rebuilt
     * synchronously and published. With -1, results are rebuilt from the query or from the group
     * bucket.
     */
    @Override
    public void setFilter(long groupId, int group, long userId) {
        String message = new StringBuilder()
                .append("").append("TicketFilter ")
                .append("Set filter " + groupId)
                .append("   " + group)
                .append("   us=<" + userId + ">").toString();
        System.out.println(message);

        // Same user as before means nothing changes; this is why reapplyFilter clears the field
        // first.
        if (this.filterUserId == userId) {
            return;
        }

        this.groupId = groupId;
        this.filterUserId = userId;

        if (this.hasUserFilterSet()) {
            this.loaded = false;
            // Подсчет общего количества
            int totalTickets;
            int loadedTickets;
            // Group 0 counts delayed tickets, and any other value counts the group's tickets. Only
            // unloaded tickets are tracked, for example 30 total and 25 loaded gives 5.
            if (group == 0) {
                totalTickets = ((DatabaseService) this.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                        .findDelayedTicketsCountByGroupId(groupId);
                loadedTickets = ((DatabaseService) this.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                        .findLoadedDelayedMetasCountByGroupId(groupId);
            } else {
                totalTickets = ((DatabaseService) this.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                        .findGroupTicketsCount(groupId);
                loadedTickets =
                        ((DatabaseService) this
                                .getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                        .findGroupLoadedTicketsCount(groupId);
            }
            this.totalCount = this.remainingCount = totalTickets - loadedTickets;
            this.excludedTicketIds.clear();

            // Обработка по пользователю
            if (this.hasQueryText()) {
                synchronized (this.lock) {
                    this.metas = CollectionsKt.toMutableSet(this.filterMetasByUser(this.metas, userId));
                }
                String str = new StringBuilder()
                        .append("").append("TicketFilter ")
                        .append("user found [1]: " + metas.size()).toString();
                System.out.println(str);
            } else {
                // Without a query, results come straight from the user's memberships, and tickets
                // of other groups are dropped.
                synchronized (this.lock) {
                    List<Meta> userMetas = ((DatabaseService) this
                            .getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                            .filterMetasByMembership(userId, groupId);
                    Intrinsics.checkNotNullExpressionValue(userMetas, "get<DatabaseService>().filterMetasByMembership(userId, groupId)");
                    String str2 = new StringBuilder()
                            .append("").append("TicketFilter ")
                            .append("user found [2-1]: " + userMetas.size()).toString();
                    System.out.println(str2);

                    List<Meta> filteredMetas = new ArrayList<>();
                    for (Meta m : userMetas) {
                        if (m.getGroupId() == groupId) {
                            filteredMetas.add(m);
                        }
                    }

                    this.metas = CollectionsKt.toMutableSet(filteredMetas);
                    String str3 = new StringBuilder()
                            .append("").append("TicketFilter ")
                            .append("user found [2-2]: " + this.metas.size()).toString();
                    System.out.println(str3);
                }
                String str4 = new StringBuilder()
                        .append("").append("TicketFilter ")
                        .append("user found [2]: " + metas.size()).toString();
                System.out.println(str4);
            }

            // loaded is set back only after metas is replaced, so checkFinished can report
            // completion when no unloaded tickets remain.
            this.loaded = true;
            this.checkFinished();
            this.publish();
        } else {
            // User filter removed. Results are rebuilt from the remaining query, or from the whole
            // bucket. loadByQuery runs on the calling thread here.
            this.loaded = true;
            if (this.hasQueryText()) {
                this.loadByQuery(this.query, groupId);
            } else {
                this.loadByGroup(groupId, group);
            }
        }
    }

    @Override
    public void setLimit(int limit) {
        this.limit = limit;
    }

    /**
     * Applies or clears the text query. A non-empty query starts background work that runs
     * loadByQuery and then loads missing messages of group tickets. An empty query restores the
     * user-filtered or group view.
     */
    @Override
    public void setQueryFilter(long groupId, int group, String query) {
        Intrinsics.checkNotNullParameter(query, "query");
        final String lowerQuery = query.toLowerCase();
        Intrinsics.checkNotNullExpressionValue(lowerQuery, "(this as java.lang.String).toLowerCase()");
        String message = new StringBuilder()
                .append("").append("TicketFilter ")
                .append("Set filter " + groupId)
                .append("   " + group)
                .append("   <" + lowerQuery + ">").toString();
        System.out.println(message);
        // A query equal to the current one after lowercasing does nothing, so "Foo" after "foo"
        // keeps the existing results.
        if (Intrinsics.areEqual(this.query, lowerQuery)) {
            return;
        }

        // Progress and processedCount restart for the new query, and jobs from the previous query
        // are cancelled before new work starts.
        this.progress = 0.0f;
        this.processedCount = 0;
        this.groupId = groupId;
        this.query = lowerQuery;
        this.cancelJobs();

        if (this.hasQueryText()) {
            // Background pass: it clears the results, runs loadByQuery, then sends every group
            // ticket that still has unloaded messages to MetaMessagesLoader in batches.
            // MetaLoadCallback receives allMetas.
            final class QuerySearchTask extends Lambda implements Function1 {
                QuerySearchTask() {
                    super(1);
                }

                @Override
                public Object invoke(Object scope) {
                    Intrinsics.checkNotNullParameter((WeakHolder) scope, "$this$doAsync");

                    // Очистка существующих данных
                    if (TicketFilter.this.hasUserFilterSet()) {
                        TicketFilter.this.metas.clear();
                    } else {
                        TicketFilter.this.metas.clear();
                    }

                    // Загрузка тикетов
                    TicketFilter.this.tickProgress();
                    TicketFilter.this.loadByQuery(lowerQuery, groupId);

                    // Догрузка недостающих сообщений тикетов группы
                    List<Meta> allMetas = DraftTicketController.INSTANCE.getAllMetas(groupId);
                    List<Meta> metaList = allMetas;
                    // With no tickets, countAndMaybeFinish is never called below, so its progress
                    // step is taken here instead.
                    if (metaList.isEmpty()) {
                        TicketFilter.this.tickProgress();
                    }

                    Map<Long, long[]> ticketMessages = new LinkedHashMap<>();
                    ArrayList<Meta> ticketsToFlush = new ArrayList<>();
                    ArrayList<Long> messageIds;
                    int messageCount = 0;
                    MetaLoadCallback loadCallback = new MetaLoadCallback(TicketFilter.this, allMetas);

                    for (Meta meta : metaList) {
                        List<MessageMap> unloadedMessages = ((DatabaseService) TicketFilter.this
                                .getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                                .findUnloadedMessageMapItemsByTicketId(meta.getId());
                        Intrinsics.checkNotNullExpressionValue(unloadedMessages, "get<DatabaseService>().findUnloadedMessageMapItemsByTicketId(tick.id)");
                        // A ticket with nothing to load counts as processed at once. When
                        // processedCount reaches the group's ticket count, a progress step is
                        // taken.
                        if (unloadedMessages.isEmpty()) {
                            TicketFilter.this.countAndMaybeFinish(metaList.size());
                            continue;
                        }

                        messageIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(unloadedMessages, 10));
                        for (MessageMap mm : unloadedMessages) {
                            messageIds.add(mm.getId());
                        }

                        long[] messageIdsArray = CollectionsKt.toLongArray(messageIds);
                        ticketMessages.put(meta.getId(), messageIdsArray);
                        messageCount += messageIdsArray.length;
                        ticketsToFlush.add(meta);

                        // Отправка пачки, набравшей 40 сообщений
                        if (messageCount >= 40) {
                            TicketFilter.this.flushBatch(groupId, ticketMessages, ticketsToFlush, loadCallback);
                            messageCount = 0;
                        }
                    }

                    // Отправка оставшейся пачки
                    TicketFilter.this.flushBatch(groupId, ticketMessages, ticketsToFlush, loadCallback);

                    return Unit.INSTANCE;
                }
            }
            UiThreads.submitWeak(this, null, new QuerySearchTask(), 1);
        } else {
            // Empty query: results are rebuilt from the user filter over all group tickets, or
            // else from the group bucket.
            this.cancelJobs();
            if (this.hasUserFilterSet()) {
                this.loaded = false;
                synchronized (this.lock) {
                    List<Meta> allMetas = DraftTicketController.INSTANCE.getAllMetas(groupId);
                    this.metas = CollectionsKt.toMutableSet(this.filterMetasByUser(allMetas, filterUserId));
                }
                this.loaded = true;
                this.checkFinished();
                this.publish();
            } else {
                this.loaded = true;
                this.loadByGroup(groupId, group);
            }
        }
    }

    /**
     * Replaces the results with the tickets of the (groupId, group) bucket from
     * DraftTicketController and publishes them.
     */
    public final void loadByGroup(long groupId, int group) {
        this.notifier.clearResults();
        synchronized (this.lock) {
            this.metas =
                    CollectionsKt.toMutableSet(KoinHolder.toMutableList(DraftTicketController.INSTANCE.getBucket(groupId, group).tickets));
        }

        this.publish();
    }

    /**
     * Collects query matches in stages and publishes after each one. The stages are an id lookup,
     * a plain database search, then, with secret access, a background message scan and per-ticket
     * checks of secret tickets. Each stage ends with one progress step, so a run with secret
     * access adds four steps and a run without it adds three.
     */
    public final void loadByQuery(String query, long groupId) {
        // Попытка преобразовать строку в число
        Number id = StringsKt.toLongOrNull(query);
        if (id != null) {
            long idValue = id.longValue();
            List<Meta> matchingMetas = ((DatabaseService) this
                    .getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                    .filterMetasById(idValue, groupId, this.filterUserId);
            Intrinsics.checkNotNullExpressionValue(matchingMetas, "get<DatabaseService>().filterMetasById(it, groupId, filterUserId)");

            // Проверка, не изменился ли запрос
            if (Intrinsics.areEqual(query, this.query)) {
                this.metas.addAll(matchingMetas);
                this.publish();
            }
        }

        this.tickProgress();

        // Быстрый поиск без учета сообщений
        List<Meta> quickMatches = ((DatabaseService) this
                .getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                .filterMetasByQueryPlain(query, groupId, this.filterUserId);
        Intrinsics.checkNotNullExpressionValue(quickMatches, "get<DatabaseService>().filterMetasByQueryPlain(query, groupId, filterUserId)");

        // Проверка, не изменился ли запрос
        if (Intrinsics.areEqual(query, this.query)) {
            this.metas.addAll(quickMatches);
            this.publish();
        }

        this.tickProgress();

        if (this.secretAccessEnabled) {
            // Расширенный поиск в фоновом потоке
            final class MessageSearchTask extends Lambda implements Function1 {
                MessageSearchTask() {
                    super(1);
                }

                @Override
                public Object invoke(Object scope) {
                    Intrinsics.checkNotNullParameter((WeakHolder) scope, "$this$doAsync");
                    try {
                        // Фильтрация сообщений по запросу
                        Iterable filteredMessages = ((MessageStore) TicketFilter.this
                                .getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null))
                                .filterMessages(new QueryTextPredicate(query));

                        ArrayList ticketIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(filteredMessages, 10));
                        for (Message msg : (Iterable<Message>) filteredMessages) {
                            ticketIds.add(msg.getTicketId());
                        }
                        Set uniqueTicketIds = CollectionsKt.toSet(ticketIds);

                        Collection sortedMetas = CollectionsKt.sortedWith(((MetaRepository) TicketFilter.this
                                .getKoin().get(Reflection.getOrCreateKotlinClass(MetaRepository.class), null, null))
                                .findMetasByIds(uniqueTicketIds), MetaComparator.INSTANCE);

                        Iterator iterator = sortedMetas.iterator();
                        while (true) {
                            if (!iterator.hasNext()) {
                                break;
                            }
                            Object element = iterator.next();
                            Meta metaItem = (Meta) element;
                            TicketFilter.this.addIfMatches(metaItem);
                        }
                    } catch (Exception ignored) {
                        // Игнорируем ошибки
                    }

                    TicketFilter.this.tickProgress();
                    return Unit.INSTANCE;
                }
            }
            UiThreads.submitWeak(this, null, new MessageSearchTask(), 1);

            // Загрузка секретных тикетов в корутине
            List secretMetas = CollectionsKt.sortedWith(((MetaRepository) TicketFilter.this
                    .getKoin().get(Reflection.getOrCreateKotlinClass(MetaRepository.class), null, null))
                    .filterSecretMetasByGroupId(groupId), MetaComparator.INSTANCE);

            KoinHolder.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE, new LoadTicketsCoroutine(secretMetas, this, query, null));

            this.tickProgress();
        } else {
            this.tickProgress();
        }
    }

    /**
     * Without a user filter every ticket passes, and a userId other than filterUserId always
     * fails. Otherwise the ticket's actual memberships are read and searched for filterUserId.
     */
    public final boolean isMemberOfTicket(Meta meta, long userId) {
        if (!this.hasUserFilterSet()) return true;
        if (userId != filterUserId) return false;

        List<Membership> memberships =
                KoinHolder.getMembershipRepository(this).findActualMembershipsByTicketId(meta.getId());
        List<Long> userIds = new ArrayList<>();
        for (Membership membership : memberships) {
            userIds.add(membership.getUserId());
        }
        return userIds.contains(filterUserId);
    }

    public final boolean hasQueryText() {
        return this.query.length() > 0;
    }

    public final boolean hasUserFilterSet() {
        return filterUserId != -1L;
    }

    /**
     * Cancels each recorded job. The list itself is kept, so older jobs are cancelled again on
     * later calls.
     */
    public final void cancelJobs() {
        for (Job job : loadJobs) {
            job.cancel((java.util.concurrent.CancellationException) null);
        }
    }

    /**
     * Sends a snapshot of metas sorted by MetaComparator. The notifier runs while both the
     * instance monitor and lock are held, so it must not wait on another thread that needs either
     * of them.
     */
    public final synchronized void publish() {
        List<Meta> sortedMetas;
        synchronized (this.lock) {
            Collection uniqueMetas = CollectionsKt.toList(this.metas);
            sortedMetas = CollectionsKt.sortedWith(uniqueMetas, MetaComparator.INSTANCE);
            this.notifier.showMetas(this.groupId, sortedMetas);
        }
    }

    /**
     * Raises progress by 16.7. Completion is reported once progress is at or above 100 and no user
     * filter is still loading, and every further step reports it again.
     */
    public final void tickProgress() {
        this.progress += 16.7f;

        if (this.progress >= 100 && (!this.hasUserFilterSet() || this.loaded)) {
            this.notifier.onLoadingFinished();
        }
    }

    /**
     * Reports completion when the user-filter load is done and no unloaded tickets remain; with a
     * query, progress must also have reached 100.
     */
    public final void checkFinished() {
        if (this.loaded && this.remainingCount <= 0 && (!this.hasQueryText() || this.progress >= 100.0f)) {
            this.notifier.onLoadingFinished();
        }
    }

    /** countAndMaybeFinish as the loader callback (MetaLoadCallback) calls it, with the filter first. */
    public static void countAndMaybeFinish(TicketFilter filter, int totalFromMetaPool) {
        filter.countAndMaybeFinish(totalFromMetaPool);
    }

    /**
     * Counts one processed ticket and takes a progress step once the count reaches the total. With
     * 3 tickets, the first two calls do nothing and the third one steps; any later call steps
     * again.
     */
    public final void countAndMaybeFinish(int totalFromMetaPool) {
        this.processedCount += 1;
        if (this.processedCount >= totalFromMetaPool) {
            this.tickProgress();
        }
    }

    /**
     * Starts MetaMessagesLoader for the collected tickets and message ids, then empties the batch
     * so that the caller's loop can reuse it.
     */
    public final void flushBatch(long groupId, Map<Long, long[]> ticketMessages,
                            List<Meta> ticketsToFlush,
                            LoaderView loadCallback) {
        MetaMessagesLoader messagesLoader = new MetaMessagesLoader(true, false, loadCallback);
        long currentTime = System.currentTimeMillis();

        // Создание копий данных для загрузчика
        HashMap<Long, long[]> messagesCopy = new HashMap<>(ticketMessages);
        ArrayList<Meta> ticketsCopy = new ArrayList<>(ticketsToFlush);

        messagesLoader.loadMessages(currentTime, groupId, messagesCopy, ticketsCopy);
        ArrayList<Long> ticketIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(ticketsToFlush, 10));
        for (Meta meta : ticketsToFlush) {
            ticketIds.add(meta.getId());
        }
        String str = new StringBuilder()
                .append("").append("TicketFilter ")
                .append("start messages command for " + ticketIds + "   and    " + ticketMessages).toString();
        System.out.println(str);

        ticketsToFlush.clear();
        ticketMessages.clear();
    }

    /**
     * True when the query is empty, when the ticket's fake id contains the query, or when any
     * readable message text contains it. A query that is no longer current always gives false, so
     * stale background checks add nothing.
     */
    public final boolean matchesQueryText(Meta meta, List<? extends Message> messages, String queryLower) {
        if (!this.hasQueryText()) return true;
        if (!Intrinsics.areEqual(queryLower, this.query)) return false;
        // The fake id is searched as digits, so fake id 1042 matches the query "04".
        if (StringsKt.contains(String.valueOf(meta.getFakeId()), queryLower, false)) {
            return true;
        }
        // Текст сообщений секретного тикета проверяется только при наличии доступа
        if ((!meta.getIsSecret() || this.secretAccessEnabled) && (!meta.getIsSecret()
                || ((CryptoService) this.getKoin().get(Reflection.getOrCreateKotlinClass(CryptoService.class), null, null))
                        .isKeyAvailable(meta.getId()))) {
            // A message whose display fails to build or parse is skipped, and the scan continues
            // with the next message.
            for (Message m : messages) {
                try {
                    MessageDisplayFactory nullDisplay = MessageDisplayFactory.INSTANCE;
                    String text = MessageDisplayFactory.create(m).getParsedText();
                    Boolean found;
                    if (text == null) {
                        found = null;
                    } else {
                        String textLower = text.toLowerCase();
                        Intrinsics.checkNotNullExpressionValue(textLower, "(this as java.lang.String).toLowerCase()");
                        // The query field is used here; it equals queryLower after the check
                        // above.
                        found = StringsKt.contains(textLower, query, false);
                    }
                    if (Intrinsics.areEqual(found, Boolean.TRUE)) {
                        return true;
                    }
                } catch (Exception ignored) {
                    // Игнорируем ошибки в тексте сообщения
                }
            }
        }

        return false;
    }

    /**
     * Adds a ticket found by a background search and republishes. The group compared is
     * TabKeyProvider.groupId, not this filter's groupId. Tickets of another group are dropped, and
     * so are tickets without the member when a user filter is set.
     */
    public final void addIfMatches(Meta meta) {
        TabKeyProvider instance = TabKeyProvider.INSTANCE;
        long tkG = TabKeyProvider.groupId;
        if (meta.getGroupId() != tkG) return;
        if (this.hasUserFilterSet() && !this.isMemberOfTicket(meta, filterUserId)) return;
        synchronized (this.lock) {
            this.metas.add(meta);
        }
        this.publish();
    }

    /**
     * Entries are matched by id, so the old version is removed before the updated one is added,
     * whatever Meta equality compares.
     */
    public final synchronized void replaceMeta(Meta updated) {
        synchronized (this.lock) {
            // Убираем старую версию тикета
            List<Meta> list = new ArrayList<>();
            for (Meta m : this.metas) {
                if (m.getId() != updated.getId()) {
                    list.add(m);
                }
            }

            this.metas = CollectionsKt.toMutableSet(list);

            // Добавляем обновленную версию
            this.metas.add(updated);
        }
    }

    /**
     * With -1 the tickets are returned as a plain list. Otherwise DatabaseService keeps those of
     * the given ids that belong to the user.
     */
    public final List<Meta> filterMetasByUser(Collection<? extends Meta> metaList, long userId) {
        ArrayList<Long> metaIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(metaList, 10));
        for (Meta meta : metaList) {
            metaIds.add(meta.getId());
        }

        List<Meta> filteredMetas;
        if (userId == -1L) {
            filteredMetas = CollectionsKt.toList(metaList);
        } else {
            filteredMetas = ((DatabaseService) this.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                    .filterMetasByUserId(metaIds, userId);
            Intrinsics.checkNotNullExpressionValue(filteredMetas, "get<DatabaseService>().filterMetasByUserId(metasIds, userId)");
        }

        return filteredMetas;
    }

    /**
     * Checks one ticket against its loaded content messages and adds it through addIfMatches if
     * the query, captured at launch, still matches.
     */
    private final class LoadTicketMessagesCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
        final Meta meta;
        final String query;

        @Override
        public Object invoke(Object value, Object completion) {
            CoroutineScope coroutineScope = (CoroutineScope) value;
            Continuation continuation = (Continuation) completion;
            LoadTicketMessagesCoroutine coroutine = new LoadTicketMessagesCoroutine(this.filter, this.meta, this.query, continuation);
            Unit result = Unit.INSTANCE;
            coroutine.invokeSuspend(result);
            return result;
        }

        @Override
        public final Object invokeSuspend(Object value) {
            ResultKt.throwOnFailure(value);

            List<Message> messages = ((MessageRepository) this.filter.getKoin().get(Reflection.getOrCreateKotlinClass(MessageRepository.class), null, null))
                    .findLoadedContentMessagesByTicketId(this.meta.getId());

            if (this.filter.matchesQueryText(this.meta, messages, this.query)) {
                this.filter.addIfMatches(this.meta);
            }

            return Unit.INSTANCE;
        }

        LoadTicketMessagesCoroutine(TicketFilter filter, Meta meta, String query, Continuation continuation) {
            super(2, continuation);
            this.filter = filter;
            this.meta = meta;
            this.query = query;
        }

        @Override
        public final Continuation<Unit> create(Object value, Continuation<?> completion) {
            return (Continuation<Unit>) (Continuation) new LoadTicketMessagesCoroutine(this.filter, this.meta, this.query, (Continuation) completion);
        }

        final TicketFilter filter;
    }

    /**
     * Launches one LoadTicketMessagesCoroutine per ticket inside the scope it was started with.
     */
    private final class LoadTicketsCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
        final TicketFilter filter;
        final List<Meta> tickets;
        final String query;
        Object scope;

        @Override
        public Object invoke(Object value, Object completion) {
            CoroutineScope coroutineScope = (CoroutineScope) value;
            Continuation continuation = (Continuation) completion;
            LoadTicketsCoroutine coroutine = new LoadTicketsCoroutine(this.tickets, this.filter, this.query, continuation);
            coroutine.scope = coroutineScope;
            Unit result = Unit.INSTANCE;
            coroutine.invokeSuspend(result);
            return result;
        }

        @Override
        public final Object invokeSuspend(Object value) {
            ResultKt.throwOnFailure(value);
            // The scope is stored by invoke or create, and every launch below becomes a child of
            // it.
            CoroutineScope coroutineScope = (CoroutineScope) this.scope;

            for (Meta ticket : this.tickets) {
                Dispatchers context = Dispatchers.INSTANCE;
                // Each ticket gets its own job on the default dispatcher; recording the job in
                // loadJobs lets cancelJobs stop it when the query changes.
                Job job = BuildersKt.launch(coroutineScope, Dispatchers.getDefault(), kotlinx.coroutines.CoroutineStart.DEFAULT, new LoadTicketMessagesCoroutine(this.filter, ticket, this.query, null));
                this.filter.loadJobs.add(job);
            }

            return Unit.INSTANCE;
        }

        LoadTicketsCoroutine(List<? extends Meta> tickets, TicketFilter filter, String query, Continuation continuation) {
            super(2, continuation);
            this.tickets = (List<Meta>) tickets;
            this.filter = filter;
            this.query = query;
        }

        @Override
        public final Continuation<Unit> create(Object value, Continuation<?> completion) {
            LoadTicketsCoroutine coroutine = new LoadTicketsCoroutine(this.tickets, this.filter, this.query, (Continuation) completion);
            coroutine.scope = value;
            return (Continuation<Unit>) (Continuation) coroutine;
        }
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }
}
