/*
 * Keeps the ticket list for the shown group and tab (TabKeyProvider.groupId and tabId) in step
 * with ticket metas as EventBus events arrive: new messages, status changes, delays, restores,
 * background send and delivery results, and draft sync. A changed meta goes through onNewMessages,
 * updateMetaTypes and resolveMetaOp into the DraftTicketController buckets of the tabs
 * TicketTabResolver gives it. processOperation takes the meta out of the other tabs. While the
 * filter is active, changes go to the filter; otherwise shouldRefresh decides whether
 * publishCurrentList hands the bucket to notifier. The draft meta of a new ticket uses the id
 * -groupId, and the sticky handlers skip events that EventLog already holds and record each one
 * they handle.
 */
package app.ticket.list;

import androidx.lifecycle.LifecycleOwner;
import kotlin.collections.CollectionsKt;
import org.koin.java.KoinJavaComponent;

import app.chat.model.HasOtherMembers;
import app.chat.model.MetaCache;
import app.data.repository.DraftRepository;
import app.data.repository.MetaRepository;
import app.delivery.MessageStore;
import app.draft.event.CrossPlatformDraft;
import app.draft.event.CrossPlatformDraftEvent;
import app.draft.event.SingleDraftDeleteEvent;
import app.events.EventLog;
import app.events.background.OnBackgroundDeadlineDelivered;
import app.events.background.OnBackgroundMessageCancelled;
import app.events.background.OnBackgroundMessageDelivered;
import app.events.background.OnBackgroundMessagesSent;
import app.events.background.OnBackgroundTicketDelivered;
import app.events.background.OnBackgroundTicketSent;
import loadingevents.OnMetaLoadingCompleted;
import app.event.model.MessageWithMeta;
import app.event.model.OnDeleteDraft;
import app.event.model.OnTicketDelay;
import app.event.model.OnTicketRestored;
import app.event.model.OnTicketStatusChanged;
import app.event.model.OnTicketStatusChangedInternal;
import app.event.model.OnTicketsCountIncreased;
import app.event.model.TicketTimestamp;
import app.image.thread.ThreadExecutor;
import app.settings2.AppSettings;
import app.tickets.filter.TicketFilterApi;
import app.tickets.orchestrator.TicketsListener;
import app.tickets.orchestrator.TicketsOrchestrator;
import app.ticket.list.state.DraftTicketController;
import app.ticket.loader2.TicketSync;

import app.di.KoinHolder;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.talnefen.messenger.activity.chat.ChatView;
import org.talnefen.messenger.database.database.Message;
import org.talnefen.messenger.database.database.MessageDraft;
import org.talnefen.messenger.database.database.Meta;

import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class TicketSyncController implements TicketFilterApi, TicketsListener, KoinComponent {
    /**
     * The filter-interface methods at the end of the class forward to this object. While
     * isFiltering() is true, meta changes update or remove entries here instead of republishing
     * the list.
     */
    public final TicketFilterApi filter;

    /**
     * Filled only in the constructor, and only when singleMap is true; isGroupRestricted checks
     * it.
     */
    public final Set<Long> groupIds;

    /**
     * Whether at most one ticket map existed when the list was made. Then every group is
     * restricted, also one stored later: a first start stores its groups after the list is made,
     * so groupIds alone missed them and tab 3, the only tab shown then, never got their tickets.
     */
    public final boolean singleMap;

    /**
     * Created in the constructor with this controller passed in; used to reload, fetch or update
     * single metas by id.
     */
    public final TicketsOrchestrator ticketLoader;

    /**
     * Receives published lists, load start and finish signals, and send errors.
     */
    public final TicketListView notifier;

    /**
     * Checked before notifier.onLoadFinished(); while it is true, that call is skipped.
     */
    public boolean refreshPending;

    /**
     * Cross-platform drafts keyed by draft id, stored when no matching meta is in a bucket yet;
     * dropMeta looks a meta id up here.
     */
    public final Map<Long, CrossPlatformDraft> pendingDrafts;

    /**
     * Tab 0 reads delayed metas. Tabs 1 and 2 are mapped through tabMap first, and a missing
     * entry fails checkNotNull. Any other tab reads every meta of the group.
     */
    public static final List queryMetas(TicketSyncController $this, long gid, int tab, int offset, int limit) {
        // Each branch resolves MetaRepository from Koin on every call, and offset and limit go
        // straight to the repository for paging.
        List ticks;
        if (tab == 0) {
            ticks = ((MetaRepository) $this.getKoin().get(Reflection.getOrCreateKotlinClass(MetaRepository.class), null, null)).findDelayedMetasByGroupId(gid, offset, limit);
        } else if ((tab == 1) || (tab == 2))    {
            // Example: tab 1 becomes tabMap.get(1), so the repository receives that mapped id, not
            // 1.
            Integer tabID = TicketTabResolver.tabMap.get(tab);
            Intrinsics.checkNotNull(tabID);
            ticks = ((MetaRepository) $this.getKoin().get(Reflection.getOrCreateKotlinClass(MetaRepository.class), null, null)).findMetasByGroupIdAndTab(gid, tabID, offset, limit);
        } else
            ticks = ((MetaRepository) $this.getKoin().get(Reflection.getOrCreateKotlinClass(MetaRepository.class), null, null)).findMetasByGroupId(gid, offset, limit);
        return ticks;
    }

    /**
     * Merges three lookups: the group's metas with a draft, the group's undelivered metas, and the
     * metas for every ticket id in MessageStore. The mutable set keeps insertion order (drafts,
     * then undelivered, then ready), and a meta found twice appears once as far as Meta equality
     * matches them.
     */
    public static final List<Meta> collectMetas(TicketSyncController $this, long groupId) {
        Set merged = CollectionsKt.toMutableSet(((MetaRepository) $this.getKoin().get(Reflection.getOrCreateKotlinClass(MetaRepository.class), null, null)).findMetasWithDraft(groupId));
        List<Meta> undelivered = ((MetaRepository) $this.getKoin().get(Reflection.getOrCreateKotlinClass(MetaRepository.class), null, null)).findMetasUndelivered(groupId);
        List<Meta> ready = ((MetaRepository) $this.getKoin().get(Reflection.getOrCreateKotlinClass(MetaRepository.class), null, null)).findMetasByIds(
            ((MessageStore) $this.getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null)).getTicketIds()
        );

        merged.addAll(undelivered);
        merged.addAll(ready);

        return CollectionsKt.toList(merged);
    }

  /**
   * A null meta is ignored. Otherwise the load is marked as started, the meta's cached state is
   * set to 1, and the meta goes to KoinHolder.onNewMessagesDefault with no message list.
   */
  public final void handleSentMeta(Meta actualCreatedMeta) {
        if (actualCreatedMeta == null) return;
        notifier.onLoadStarted();
        MetaCache.INSTANCE.updateState(actualCreatedMeta.getId(), 1);
        KoinHolder.onNewMessagesDefault(this, actualCreatedMeta, null, 2, null);
    }

    /**
     * The meta is reloaded and reinserted into its tabs only when its id is a key in
     * pendingDrafts; DraftTicketController.updateMeta runs in every case.
     */
    public final void dropMeta(Meta meta) {
        var containsMeta = pendingDrafts.containsKey(meta.getId());
        if (containsMeta) {
            ticketLoader.reloadMeta(meta.getId());
            updateMetaTypes(meta, null);
        }
        DraftTicketController.INSTANCE.updateMeta(meta);
    }

    /**
     * Removes the meta from one tab's bucket and returns the result, or null when nothing was
     * attempted. For tabs 1 and 2 of a restricted group, the meta can also be removed from tab 3.
     */
    public final ChangeResult.DeleteResult processOperation(long groupId, long metaId, int type, boolean change) {
        var groupLocalOnly = isGroupRestricted(type, groupId);
        // isGroupRestricted is false for any tab other than 1 and 2, so type 3 always returns null
        // here; callers treat null as nothing to refresh.
        if ((type == 3) && !groupLocalOnly) return null;
        var mapsController = DraftTicketController.INSTANCE;
        var deleteState = mapsController.removeMeta(groupId, metaId, type, change);
        if (groupLocalOnly) {
            var delayedTick = KoinHolder.getMetaRepository(this).getMeta(metaId);
            // A meta that is no longer in the repository, or one marked for delayed, is also
            // dropped from tab 3; the result of that removal is not returned.
            if ((delayedTick == null) || delayedTick.isForDelayed()) {
                mapsController.removeMeta(groupId, metaId, 3, change);
            }
        }
        return deleteState;
    }

    /**
     * Works on the group's draft meta, whose id is the negated group id (group 7 gives meta -7).
     */
    public final void refreshGroup(long groupId) {
        long metaId = -groupId;
        // publishCurrentList can run once for each tab whose removal shouldRefresh reports as
        // visible.
        for (var tab : TicketTabResolver.tabIds) {
            var groupLocalOnly = processOperation(groupId, metaId, tab.intValue(), false);
            if ((groupLocalOnly != null) && shouldRefresh(groupId, groupLocalOnly)) {
                publishCurrentList();
            }
        }
        if (filter.isFiltering()) {
            filter.removeMetaById(metaId);
        }
    }

    /**
     * Unlike refreshGroup, the filter drops the meta only when it still matches the shown group
     * and tab.
     */
    public final void removeDeletedMeta(Meta meta) {
        Intrinsics.checkNotNullParameter(meta, "meta");
        for (var tab : TicketTabResolver.tabIds) {
            var deleted = processOperation(meta.getGroupId(), meta.getId(), tab.intValue(), false);
            if ((deleted != null) && shouldRefresh(meta.getGroupId(), deleted)) {
                publishCurrentList();
            }
        }
        if (filter.isFiltering()) {
            var ok = filter.matches(meta, null, TabKeyProvider.groupId, TabKeyProvider.tabId);
            if (ok) {
                filter.removeMetaById(meta.getId());
            }
        }
    }

    /**
     * A deleted meta is taken out of all tabs. Otherwise the meta is first inserted into its own
     * tabs, and then removed from each tab TicketTabResolver does not list for it.
     */
    @Override
    public void onNewMessages(Meta meta, List<? extends Message> messages) {
        Intrinsics.checkNotNullParameter(meta, "meta");
        if (meta.isDeleted()) {
            removeDeletedMeta(meta);
        } else {
            updateMetaTypes(meta, messages);
            var tabsForMeta = TicketTabResolver.INSTANCE.tabsFor(meta);
            for (var tabID : TicketTabResolver.tabIds) {
                int tabId = tabID.intValue();
                var found = tabsForMeta.contains(Integer.valueOf(tabId));
                if (found) continue;
                var deleted = processOperation(meta.getGroupId(), meta.getId(), tabId, false);
                // While filtering, the filter is checked again for every removed tab, and
                // shouldRefresh is not consulted.
                if (filter.isFiltering()) {
                    var ok = filter.matches(meta, null, TabKeyProvider.groupId, TabKeyProvider.tabId);
                    if (ok) {
                        filter.updateMeta(meta);
                    } else {
                        filter.removeMetaById(meta.getId());
                    }
                } else if ((deleted != null) && shouldRefresh(meta.getGroupId(), deleted)) {
                    publishCurrentList();
                }
            }
        }
    }

    /**
     * Refreshes the filtered results, or republishes the current list when no filter is active
     */
    @Override
    public void onContactsUpdated() {
        if (filter.isFiltering()) {
            filter.refresh();
        } else {
            publishCurrentList();
        }
    }

    /**
     * While filtering, an empty list is returned. Otherwise KoinHolder.page cuts the shown group
     * and tab's bucket between the two indexes.
     */
    @Override
    public List<Meta> getMetasInRange(int fromIndex, int toIndex) {
        if (filter.isFiltering()) {
            return EmptyList.INSTANCE;
        }
        var controller = DraftTicketController.INSTANCE;
        var oldMetas = controller.getMetas(TabKeyProvider.groupId, TabKeyProvider.tabId);
        return KoinHolder.page(oldMetas, fromIndex, toIndex);
    }

    @Subscribe
    public final void onNewMessage(OnDeleteDraft event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // Example: ticketId -7 gives group 7, and refreshGroup negates it again to reach draft
        // meta -7.
        long groupId = -event.ticketId;
        refreshGroup(groupId);
    }

    @Subscribe(sticky = true)
    public final void onNewMessage$IM_V264_FROM_12_28_22_02_2022_release(OnBackgroundMessagesSent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        if (!ChatView.isVisible) {
            EventBus.getDefault().removeStickyEvent(event);
        }
        var actualCreatedMeta = event.updatedMeta;
        var error = event.message;
        handleSentMeta(actualCreatedMeta);
        // A null message counts as a failed send and shows the send error.
        if (error == null) {
            notifier.showError("messageSendError");
        }
    }

    @Override
    public void onResume() {
        // The filter resumes before DraftTicketController reloads drafts.
        filter.onResume();
        var controller = DraftTicketController.INSTANCE;
        controller.loadDrafts();
    }

    /** Clears caches and quietly reloads data from database */
    public final void reload(boolean refreshList) {
        MetaCache.states.clear();
        var callback = new RefreshCallback(refreshList, this);
        DraftTicketController.INSTANCE.sortTicksUpdated(callback);
    }

    /**
     * Inserts the meta into each tab it belongs to and refreshes the visible list
     */
    public final void updateMetaTypes(Meta meta, List<? extends Message> messages) {
        var tabsForMeta = TicketTabResolver.INSTANCE.tabsFor(meta);
        for (var tab : tabsForMeta) {
            var operationResult = resolveMetaOp(meta, tab.intValue());
            if (filter.isFiltering()) {
                var ok = filter.matches(meta, messages, TabKeyProvider.groupId, TabKeyProvider.tabId);
                if (ok) {
                    filter.updateMeta(meta);
                } else {
                    filter.removeMetaById(meta.getId());
                }
            } else {
                if (shouldRefresh(meta.getGroupId(), operationResult)) {
                    publishCurrentList();
                }
            }
        }
    }

    /**
     * Sends the whole bucket of the shown group and tab to notifier, whatever changed.
     */
    public final void publishCurrentList() {
        var groupKey = TabKeyProvider.groupId;
        var tabKey2 = TabKeyProvider.tabId;
        var oldMetas = DraftTicketController.INSTANCE.getMetas(groupKey, tabKey2);
        notifier.onItemsLoaded(groupKey, tabKey2, oldMetas);
    }

    /**
     * Removes the group's draft meta if no draft is stored for it
     * @param groupId ticket maps id
     */
    public final void discardMetaDraft(long groupId) {
        // Draft meta id for the group, for example -7 for group 7.
        long metaId = -groupId;
        var meta = ((MetaRepository) getKoin().get(Reflection.getOrCreateKotlinClass(MetaRepository.class), null, null)).getMeta(metaId);
        // A draft meta that still has a stored draft is reinserted into its tabs. One without a
        // stored draft is deleted together with its memberships and then cleared from the tabs. A
        // missing or non-draft meta is only cleared from the tabs.
        if ((meta != null) && meta.isDraft()) {
            var draft = ((DraftRepository) getKoin().get(Reflection.getOrCreateKotlinClass(DraftRepository.class), null, null)).getDraft(metaId);
            if (draft == null) {
                ((MetaRepository) getKoin().get(Reflection.getOrCreateKotlinClass(MetaRepository.class), null, null)).removeMeta(metaId);
                KoinHolder.getMembershipRepository(this).deleteMembershipsByTicketId(metaId);
                refreshGroup(groupId);
            } else {
                updateMetaTypes(meta, null);
            }
        } else {
            refreshGroup(groupId);
        }
    }

    /**
     * Determines what bucket to update
     * @param tabId among those described in [TicketTabResolver]
     */
    public final ChangeResult resolveMetaOp(Meta meta, int tabId) {
        Intrinsics.checkNotNullParameter(meta, "<this>");
        boolean deleted;
        if (!meta.isDraft()) {
            deleted = false;
        } else {
            long metaId = meta.getId();
            MessageDraft draft = ((DraftRepository) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DraftRepository.class), null, null)).getDraft(metaId);
            deleted = (draft == null) || !draft.isValid(new HasOtherMembers(metaId));
        }
        if (deleted) {
            return new ChangeResult.InsertResult(-1, tabId);
        }
       var targetTags = DraftTicketController.INSTANCE.insertMeta(meta, tabId);
       if (isGroupRestricted(tabId, meta.getGroupId()) && !meta.isForDelayed()) {
            DraftTicketController.INSTANCE.insertMeta(meta, 3);
        }
        ticketLoader.fetchMeta(meta.getId());
        return targetTags;
    }

    @Subscribe
    public final void onNewMessage(OnBackgroundMessageCancelled event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // A cancelled message updates its meta the same way as a sent one, and no error is shown.
        handleSentMeta(event.updatedMeta);
    }

    /**
     * Any Throwable raised while handling is recorded to the tracker under "tickets" and not
     * rethrown, so the bus does not receive it.
     */
    @Subscribe
    public final void onNewMessage(OnMetaLoadingCompleted event) {
        Intrinsics.checkNotNullParameter(event, "event");
        try {
            var meta = event.meta;
            Iterable items = event.items;
            ArrayList<Message> messages = new ArrayList<>();
            // Only Message items are kept from the loaded items; anything else is ignored.
            for (Object item : items) {
                if (item instanceof Message) {
                    messages.add((Message) item);
                }
            }
            onNewMessages(meta, messages);
            // Only an unarchived meta that has a draft in DraftTicketController goes through
            // dropMeta and updateMeta.
            if (!meta.isArchived()) {
                var controller = DraftTicketController.INSTANCE;
                if (controller.hasDraft(meta.getId())) {
                    dropMeta(meta);
                    controller.updateMeta(meta);
                }
            }
            if (filter.isFiltering()) {
                filter.markSeen(event.meta);
                var ok = filter.matches(meta, messages, TabKeyProvider.groupId, getLimit());
                if (ok) {
                    filter.updateMeta(meta);
                }
            }
        } catch (Throwable throwable) {
            KoinHolder.getTracker(this).recordException("tickets", throwable);
        }
    }

    @Subscribe
    public final void onNewMessage(OnBackgroundTicketSent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        var ticket = event.ticket;
        // A null ticket is ignored; otherwise the ticket goes through onNewMessages with no
        // messages.
        if (ticket == null) return;
        onNewMessages(ticket, null);
    }

    @Subscribe
    public final void onNewMessage(OnBackgroundTicketDelivered event) {
        Intrinsics.checkNotNullParameter(event, "event");
        var meta = event.meta;
        // A null meta skips everything but the draft cleanup and refresh at the end.
        if (meta != null) {
            ticketLoader.notifyActualMetaAvailable(meta);
            var controller = TicketTabResolver.INSTANCE;
            var oldTabs = controller.tabsFor(meta);
            // The meta is first inserted into its tabs, then removed from the remaining tabs.
            for (var tab : oldTabs) {
                resolveMetaOp(meta, tab.intValue());
            }
            for (int tab : TicketTabResolver.tabIds) {
                var tab2 = Integer.valueOf(tab);
                var shouldDrop = oldTabs.contains(tab2);
                if (shouldDrop) continue;
                processOperation(meta.getGroupId(), meta.getId(), tab2, false);
            }
            for (var tab : TicketTabResolver.tabIds) {
                // The group's draft meta, id -event.groupId, is removed from every tab.
                processOperation(event.groupId, -event.groupId, tab.intValue(), false);
            }
            if (filter.isFiltering()) {
                var match = filter.matches(meta, null, TabKeyProvider.groupId, TabKeyProvider.tabId);
                if (match) {
                    filter.updateMeta(meta);
                } else {
                    filter.removeMetaById(meta.getId());
                }
            } else {
                publishCurrentList();
            }
            // reschedule timer for updated meta
            if (meta.getAlarmDate() != 0L) {
                new TicketSync(meta.getId()).prepareGroup(meta.getAlarmDate());
            }
            boolean newTab;
            var holder = TicketTabHolder.INSTANCE;
            var key = TabKeyProvider.INSTANCE;
            var tabId = TabKeyProvider.tabId;
            // Example: with tab 3 shown and pickTab() returning 1, newTab is true at once. With
            // pickTab() returning 3, the ticket-map check below decides.
            var groupId2 = tabId == 3;
            newTab = groupId2 && (key.pickTab() != 3);
            if (!newTab) {
                // on tab 3, only count the ticket if it has no ticket map while the active group has some
                boolean newTabFound;
                newTabFound = TabKeyProvider.tabId == 3
                    && KoinHolder.getDatabaseService(holder).findTicketMapById(meta.getId()) == null;
                if (newTabFound) {
                    var controller2 = DraftTicketController.INSTANCE;
                    var activeGroupId = KoinHolder.getSharedPreferenceService(controller2).getCurrentGroup();
                    var ticketMaps = KoinHolder.getDatabaseService(controller2).findTicketMapByGroupIdWithDeleted(activeGroupId);
                    newTab = ticketMaps.size() > 0;
                }
            }
            // Both branches end with discardMetaDraft and onRefresh. Only a new tab also posts
            // OnTicketsCountIncreased and runs syncDelayedMetas, which switches the shown tab to
            // 1.
            if (!newTab) {
                discardMetaDraft(event.groupId);
                onRefresh();
                return;
            }
            EventBus.getDefault().post(new OnTicketsCountIncreased(meta));
            syncDelayedMetas();
        }
        // Reached after the count-increase branch, or when the event carries no meta.
        discardMetaDraft(event.groupId);
        onRefresh();
    }

    @Subscribe
    public final void onNewMessage(TicketTimestamp event) {
        Intrinsics.checkNotNullParameter(event, "event");
        var eventBus = EventBus.getDefault();
        // The internal status event is posted before any removal. event.ticketId is passed as the
        // group id, and event.timestamp as the meta id, to processOperation and removeMetaById.
        eventBus.post(new OnTicketStatusChangedInternal(event.ticketId));
        for (var id : TicketTabResolver.tabIds) {
            var result = processOperation(event.ticketId, event.timestamp, id.intValue(), false);
            if ((result != null) && shouldRefresh(event.ticketId, result)) {
                if (filter.isFiltering()) {
                    filter.removeMetaById(event.timestamp);
                } else {
                    publishCurrentList();
                }
            }
        }
        // onLoadFinished fires once, after all tabs are handled.
        if (!refreshPending) {
            notifier.onLoadFinished();
        }
    }

    @Subscribe(sticky = true)
    public final void onNewMessage(MessageWithMeta event) {
        Intrinsics.checkNotNullParameter(event, "event");
        new NewTicketLog(event);
        // The single message is wrapped in a mutable list and passed, with the meta, through
        // onNewMessages.
        onNewMessages(event.meta, new ArrayList<>(CollectionsKt.listOf(event.message)));
    }

    @Subscribe(sticky = true)
    public final void onNewMessage(OnTicketStatusChanged event) {
        Intrinsics.checkNotNullParameter(event, "event");
        new StatusChangedLog(event);
        // An event that EventLog already holds is skipped. Otherwise the ticket is passed on and
        // stored with insertMetas, and only then is the event recorded.
        var ok = EventLog.contains(this, event);
        if (!ok) {
            var updated = event.ticket;
            KoinHolder.onNewMessagesDefault(this, updated, null, 2, null);
            ((MetaRepository) getKoin().get(Reflection.getOrCreateKotlinClass(MetaRepository.class), null, null)).insertMetas(updated);
            EventLog.record(this, event);
        }
    }

    @Subscribe(sticky = true)
    public final void onNewMessage(OnTicketDelay event) {
        Intrinsics.checkNotNullParameter(event, "event");
        var ok = EventLog.contains(this, event);
        if (!ok) {
            var ticketLoader = this.ticketLoader;
            ticketLoader.updateMeta(event.ticket.getId());
            var eventBus = EventBus.getDefault();
            eventBus.post(new OnTicketStatusChangedInternal(event.groupId));
            KoinHolder.onNewMessagesDefault(this, event.ticket, null, 2, null);
            if (filter.isFiltering()) {
                var interval = TabKeyProvider.groupId;
                var tab = getLimit();
                // The value of getLimit() is passed as the tab. The ticket stays in the filter
                // results only when that value is 0 and filter.matches accepts it; otherwise it is
                // removed.
                boolean match = tab == 0 && filter.matches(event.ticket, null, interval, tab);
                if (match) {
                    filter.updateMeta(event.ticket);
                } else {
                    filter.removeMetaById(event.ticket.getId());
                }
            }
            if (!refreshPending) {
                notifier.onLoadFinished();
            }
            EventLog.record(this, event);
        }
    }

    @Subscribe(sticky = true)
    public final void onNewMessage(OnTicketRestored event) {
        Intrinsics.checkNotNullParameter(event, "event");
        var ok = EventLog.contains(this, event);
        if (!ok) {
            var ticketLoader = this.ticketLoader;
            ticketLoader.updateMeta(event.ticket.getId());
            var eventBus = EventBus.getDefault();
            eventBus.post(new OnTicketStatusChangedInternal(event.groupId));
            KoinHolder.onNewMessagesDefault(this, event.ticket, null, 2, null);
            if (filter.isFiltering()) {
                var interval = TabKeyProvider.groupId;
                var tab = getLimit();
                // The reverse of the delay handler: when getLimit() returns 0, the ticket is
                // removed; otherwise it stays only if it matches.
                if (tab == 0) {
                    filter.removeMetaById(event.ticket.getId());
                } else if (filter.matches(event.ticket, null, interval, tab)) {
                    filter.updateMeta(event.ticket);
                } else {
                    filter.removeMetaById(event.ticket.getId());
                }
            }
            if (!refreshPending) {
                notifier.onLoadFinished();
            }
            EventLog.record(this, event);
        }
    }

    @Subscribe(sticky = true)
    public final void onNewMessage(OnBackgroundMessageDelivered event) {
        Intrinsics.checkNotNullParameter(event, "event");
        if (!ChatView.isVisible) {
            EventBus.getDefault().removeStickyEvent(event);
        }
        var updated = event.updatedMeta;
        var failed = event.message;
        var duplicate = event.isDuplicate;
        handleSentMeta(updated);
        // The error is shown only when the message is null and the delivery is not a duplicate; a
        // duplicate with a null message stays silent.
        if ((failed == null) && !duplicate) {
            notifier.showError("messageSendError");
        }
    }

    @Subscribe
    public final void onNewMessage(OnBackgroundDeadlineDelivered event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // Only schedules through TicketSync for the event's alarm date; the list is not touched.
        new TicketSync(event.ticketId).prepareGroup(event.alarmDate);
    }

    public final void syncDelayedMetas() {
        var groupLocalOnly = TabKeyProvider.groupId;
        // The shown tab is set to 1 before copying, so the publish at the end shows tab 1.
        TabKeyProvider.tabId = 1;
        // put the metas of tab 3 back into tabs 1 and 2 where they belong
        var controller = DraftTicketController.INSTANCE;
        var metas = controller.getBucket(groupLocalOnly, 3).tickets;
        // Each tab 3 meta is inserted into tab 1, tab 2 or both, as TicketTabResolver lists it;
        // nothing is removed from tab 3 here.
        for (var tick : metas) {
            var pos = TicketTabResolver.INSTANCE.tabsFor(tick);
            if (pos.contains(1)) {
                controller.insertMeta(tick, 1);
            }
            if (pos.contains(2)) {
                controller.insertMeta(tick, 2);
            }
        }
        publishCurrentList();
    }

    @Subscribe(sticky = true)
    public final void onNewMessage(CrossPlatformDraftEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        var ok = EventLog.contains(this, event);
        if (!ok) {
            var success = event.isSuccess;
            var drafts = event.drafts;
            // A failed event, or one without drafts, is only recorded, so it is not handled again.
            if (!success || (drafts == null)) {
                EventLog.record(this, event);
                return;
            }
            var controller = DraftTicketController.INSTANCE;
            // Drafts are reloaded once, before the loop.
            controller.loadDrafts();

            for (var draft : drafts) {
                boolean empty = false;
                // A new-ticket draft works on its group's draft meta, id -groupId. The meta is
                // looked up in the bucket first, then in the repository, passed through
                // onNewMessages when found, and marked as a draft ticket.
                if (draft.isNewTicketDraft()) {
                    var draftGroupId = draft.groupId;
                    var controller2 = DraftTicketController.INSTANCE;
                    var offTab = controller2.findMeta(draftGroupId, -draftGroupId);
                    if (offTab == null) {
                        var offGroup = draft.groupId;
                        var corrupted2 = ((MetaRepository) getKoin().get(Reflection.getOrCreateKotlinClass(MetaRepository.class), null, null)).getMeta(-offGroup);
                        if (corrupted2 != null) {
                            onNewMessages(corrupted2, null);
                            var controller2b = DraftTicketController.INSTANCE;
                            controller2b.markDraftTicket(-offGroup);
                        }
                    } else {
                        onNewMessages(offTab, null);
                    }
                    var controller2b = DraftTicketController.INSTANCE;
                    controller2b.markDraftTicket(-draft.groupId);
                    continue;
                }
                var controller3 = DraftTicketController.INSTANCE;
                // find given meta
                    var draftData = controller3.findMeta(draft.groupId, draft.ticketId);
                    if (draftData == null) {
                        // A draft with no bucket meta is kept only if it has attachments or text
                        // left after line breaks are stripped. Example: plainText "\r\n" with no
                        // attachments strips to empty and is skipped, while " " stays and is kept.
                        empty = draft.attachments.isEmpty();
                        if (empty) {
                            String stripped = draft.plainText;
                            Intrinsics.checkNotNullParameter(stripped, "text");
                            stripped = kotlin.text.StringsKt.replace(stripped, "\n", "", false);
                            stripped = kotlin.text.StringsKt.replace(stripped, "\r", "", false);
                            if (stripped.length() <= 0) continue;
                        }
                        var draftId = draft.getDraftId();
                        // The draft is stored under its draft id, and both the draft id and the
                        // ticket id are marked.
                        pendingDrafts.put(draftId, draft);
                        var controller4 = DraftTicketController.INSTANCE;
                        controller4.markDraftTicket(draftId);
                        controller4.markDraftTicket(draft.ticketId);
                        continue;
                    }
                    var updater = ticketLoader;
                    // A draft whose meta is already in a bucket reloads that meta and reinserts it
                    // into its tabs.
                    updater.reloadMeta(draftData.getId());
                    onNewMessages(draftData, null);
                    var controller3b = DraftTicketController.INSTANCE;
                    controller3b.updateMeta(draftData);
            }
            EventLog.record(this, event);
        }
    }

    @Subscribe(sticky = true)
    public final void onNewMessage(SingleDraftDeleteEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        var ok = EventLog.contains(this, event);
        if (!ok) {
            // For a new-ticket draft, the group's draft meta is cleared only while isDraftSending
            // is false. A ticket draft instead reloads its meta and rebuilds all buckets.
            if (event.isNewTicket) {
                var groupLocalOnly = event.groupId;
                // Checks settings for the event's group and refreshes that same group.
                var hasTicket = ((AppSettings) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).isDraftSending(groupLocalOnly, -groupLocalOnly);
                if (!hasTicket) {
                    refreshGroup(event.groupId);
                }
            } else {
                ticketLoader.reloadMeta(event.ticketId);
                onRefresh();
            }
            EventLog.record(this, event);
        }
    }

    /**
     * @param groupId ticket maps ID
     */
    public final boolean shouldRefresh(long groupId, ChangeResult change) {
        // True when the change lands at a real position in the shown tab of the shown group, or
        // whenever tab 3 is shown. Example: with group 5 and tab 1 shown, a change (tab 1,
        // position 4) for group 5 gives true; position -1 gives false, and so does group 6.
        Intrinsics.checkNotNullParameter(change, "operationResult");
        var hasGroup = TabKeyProvider.tabId == change.getTab();
        var actualGroupID = TabKeyProvider.groupId == groupId;
        boolean foundMeta;
        foundMeta = hasGroup && actualGroupID && (change.getPosition() != -1);
        if (!foundMeta) {
            foundMeta = TabKeyProvider.tabId == 3;
        }
        return foundMeta;
    }

    /**
     * True only for tabs 1 and 2 of a group in groupIds, or of any group while singleMap.
     */
    public final boolean isGroupRestricted(int tabId, long groupId) {
        return (singleMap || groupIds.contains(groupId)) && ((tabId == 1) || (tabId == 2));
    }


  public TicketSyncController(ThreadExecutor mainHandler, LifecycleOwner lifecycleOwner, TicketListView notifier, TicketFilterApi filter) {
        Intrinsics.checkNotNullParameter(mainHandler, "mainHandler");
        Intrinsics.checkNotNullParameter(lifecycleOwner, "lifecycleOwner");
        Intrinsics.checkNotNullParameter(notifier, "notifier");
        Intrinsics.checkNotNullParameter(filter, "filter");
        this.notifier = notifier;
        this.filter = filter;
        this.ticketLoader = new TicketsOrchestrator(mainHandler, lifecycleOwner, this);
        this.groupIds = new LinkedHashSet<>();
        // Ticket maps are counted once here: zero or one sets singleMap and copies every group id
        // into groupIds. Nothing in this class adds to either later.
        var isSingle = KoinHolder.getDatabaseService(this).getAllTicketMaps().size() <= 1;
        this.singleMap = isSingle;
        if (isSingle) {
            var groups = KoinHolder.getDatabaseService(this).getAllGroups();
            Intrinsics.checkNotNullExpressionValue(groups, "database.allGroups");
            for (var grp : groups) {
                this.groupIds.add(Long.valueOf(grp.getId()));
            }
        }
       this.pendingDrafts = new LinkedHashMap<>();
    }


    @Override
    public Koin getKoin() {
        // Every repository lookup in this class resolves from this global Koin instance.
        return KoinJavaComponent.getKoin();
    }

    @Override
    public void reset(long groupId, int tabId) {
        // From here through refresh, each filter-interface call is forwarded to filter unchanged.
        filter.reset(groupId, tabId);
    }

    @Override
    public void reapplyFilter(long groupId, int tabId) {
        filter.reapplyFilter(groupId, tabId);
    }

    @Override
    public void removeMetaById(long metaId) {
        filter.removeMetaById(metaId);
    }

    @Override
    public void markSeen(Meta meta) {
        Intrinsics.checkNotNullParameter(meta, "meta");
        filter.markSeen(meta);
    }

    @Override
    public void setFilter(long groupId, int tabId, long userId) {
        filter.setFilter(groupId, tabId, userId);
    }

    @Override
    public void setQueryFilter(long groupId, int tabId, String query) {
        Intrinsics.checkNotNullParameter(query, "query");
        filter.setQueryFilter(groupId, tabId, query);
    }

    @Override
    public void setLimit(int limit) {
        filter.setLimit(limit);
    }

    @Override
    public long getFilterUserId() {
        return filter.getFilterUserId();
    }

    @Override
    public boolean hasUserFilter() {
        return filter.hasUserFilter();
    }

    @Override
    public boolean hasQuery() {
        return filter.hasQuery();
    }

    @Override
    public boolean isFiltering() {
        return filter.isFiltering();
    }

    @Override
    public int getLimit() {
        return filter.getLimit();
    }

    @Override
    public int getProgressPercent() {
        return filter.getProgressPercent();
    }

    @Override
    public void updateMeta(Meta meta) {
        Intrinsics.checkNotNullParameter(meta, "meta");
        filter.updateMeta(meta);
    }

    @Override
    public boolean matches(Meta meta, List<? extends Message> messages, long groupId, int tabId) {
        Intrinsics.checkNotNullParameter(meta, "meta");
        return filter.matches(meta, messages, groupId, tabId);
    }

    @Override
    public void refresh() {
        filter.refresh();
    }

    /** Reloads the buckets and shows the current one. */
    public final void onRefresh() {
        // Passes true, so the list is published after the re-sort.
        reload(true);
    }

    public final void reloadTab() {
        // Does the same as onRefresh.
        reload(true);
    }
}
