/*
 * Drives the ticket list screen: it keeps the current group (ticketId) and tab (ticketType), the
 * shared LoadingState and a list adapter, and turns group or tab switches, search filtering and
 * load results into view updates. applyTicketChange is the central path: on a group change it
 * resets search state, then it either applies the filter's limit or calls loadTickets, which asks
 * the repository for ticket maps and gets the results back through callbacks and EventBus events.
 * View changes are deferred through mvpView.runWhenReady. refreshLoadingStatus and showEmptyState
 * work out the progress indicator and the empty overlay from the adapter count, the filter and
 * LoadingState. The sync controller is registered on the EventBus at construction and the
 * presenter in onStart, and both are unregistered in onDestroy.
 */
package app.tickets;

import org.talnefen.messenger.R;
import app.ticket.TicketsController;
import android.app.Activity;
import kotlin.collections.CollectionsKt;
import org.koin.java.KoinJavaComponent;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.model.MetaCache;
import app.chat.model.PreparedMeta;
import app.ticket.list.LoadLogMessage;
import app.ticket.list.LoadTicketsTask;
import app.ticket.list.TabKeyProvider;
import app.ticket.list.TicketListView;
import app.ticket.list.TicketSyncController;
import app.tickets.filter.SearchNotifier;
import app.tickets.filter.TicketFilter;
import app.tickets.orchestrator.TicketsOrchestrator;
import app.ticket.list.state.DraftTicketController;
import app.search.SearchState;
import app.ticket.loader.TicketLoadCallback;
import app.ticket.loader.TicketLoader;
import app.ticket.loader.TicketLoaderImpl;
import app.async.UiThreads;
import app.ui.BaseController;
import app.ui.BaseFragment;
import app.ui.contract.ActivityBridge;
import app.ui.contract.ResourceProvider;
import app.task.queue.TaskQueue;
import app.navigation.drawer.NavigationColorController;
import app.chat.display.ContactNameFactory;
import app.chat.adapter.BaseListAdapter;
import app.chat.adapter.ChatListAdapter;
import app.chat.adapter.ItemClickListener;
import app.chat.adapter.PositionListener;
import app.chat.adapter.RefreshRequest;
import app.chat.adapter.StatusListener;
import app.ticket.TicketRecord;
import app.data.repository.MetaRepository;
import app.events.EventLog;
import loadingevents.LoadingEvent;
import loadingevents.OnMetasInGroupLoadingCompleted;
import loadingevents.OnTicketsLoadingProcess;
import app.event.model.OnGroupMapParsed;
import app.event.model.OnMuteChanged;
import app.event.model.OnSyncFinished;
import app.event.model.OnTicketStatusChangedInternal;
import app.transfer.event.FileUploadSuccessEvent;
import app.search.holder.SearchHolder;
import app.di.KoinHolder;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.talnefen.messenger.activity.navigation.NavigationView;
import org.talnefen.messenger.database.database.Contact;
import org.talnefen.messenger.database.database.Group;
import org.talnefen.messenger.database.database.Meta;
import org.talnefen.messenger.database.database.TicketMap;
import org.talnefen.messenger.fragment.tickets.TicketsView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref.IntRef;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref.ObjectRef;
import kotlin.jvm.internal.Reflection;

public final class TicketsPresenter extends BaseController implements TicketsPresenterView, StatusListener, ItemClickListener, TicketLoadCallback, TicketListView, SearchNotifier, LoadingStateListener, KoinComponent, PositionListener, TicketsController {
    public final BaseListAdapter<PreparedMeta> adapter;
    public final TicketLoader listener;
    public final LoadingState loadingState;
    public final TicketsRepository ticketRepository;
    public final TicketsView2 mvpView;
    /**
     * Ticket to restore when the screen resumes; -1 means none, and a negative group id marks a
     * new draft for that group. onResume uses it and sets it back to -1.
     */
    public long selectedTicketId;
    public final TicketSyncController ticketsController;
    /**
     * Current group and tab. They are volatile so that writes are seen by load callbacks and event
     * handlers on other threads. The start value -3 makes a first switch to any other id count as
     * a group change.
     */
    public volatile long ticketId;
    public volatile int ticketType;

    public TicketsPresenter(TicketsView2 mvpView) {
        super();
        this.mvpView = mvpView;
        this.ticketId = -3L;
        this.selectedTicketId = -1L;
        // The loading state reports back to this presenter, which implements LoadingStateListener.
        this.loadingState = new LoadingState(this, false, 2);
        TicketsView ticketsView = (TicketsView) mvpView;
        this.ticketsController = new TicketSyncController(ticketsView.executor, ticketsView, this, new TicketFilter(this));
        this.ticketRepository = new TicketsModel();
        this.listener = new TicketLoaderImpl(this);
        TabKeyProvider tabKeyProvider = TabKeyProvider.INSTANCE;
        this.ticketType = tabKeyProvider.pickTab();
        // The view must be a BaseFragment that implements ActivityBridge, and also a TicketsView
        // for its executor; any other view type fails these casts.
        Activity activity = ((ActivityBridge) (BaseFragment) mvpView).getActivity();
        this.adapter = new ChatListAdapter(activity);
        this.adapter.positionListener = this;
        this.adapter.statusListener = this;
        this.adapter.itemClickListener = this;
        // Stable ids let the RecyclerView match rows by id across the frequent refreshItems calls.
        this.adapter.setHasStableIds(true);
        // Only the sync controller is registered here; the presenter registers itself in onStart.
        // The isRegistered check matters because EventBus throws when the same subscriber is
        // registered twice.
        if (!EventBus.getDefault().isRegistered(this.ticketsController)) {
            EventBus.getDefault().register(this.ticketsController);
        }
    }

    @Override
    public BaseListAdapter<PreparedMeta> getDataSource() {
        return this.adapter;
    }

    @Override
    public void onMetaSaved(Meta meta) {
        // A saved meta is handed to the controller as a new message, using the helper's default
        // arguments.
        KoinHolder.onNewMessagesDefault(this.ticketsController, meta, null, 2, null);
    }

    @Override
    public void hideEmptyState() {
        // Forces tab 1 and recomputes the ticket count for it before reloading.
        // LoadingState.currentTab is set in the same expression, so the count and the current tab
        // agree.
        this.ticketType = 1;
        LoadingState loadingState = this.loadingState;
        loadingState.updateTicketsCount(this.ticketId, loadingState.currentTab = this.ticketType);
        // The list the controller publishes and fills is TabKeyProvider's: it shows tab 1 too (the
        // drawer's setMode(1) that follows finds no change and would leave it on the old tab).
        TabKeyProvider.tabId = this.ticketType;
        this.ticketsController.reloadTab();
    }

    /**
     * Moving to another group drops any active filter for the old group. hideProgress itself
     * re-runs applyTicketChange with the current group and tab before the switch below. Staying on
     * the same group instead reapplies the filter for the new tab.
     */
    @Override
    public void updateMetaState(long groupId, int tab) {
        int currentTab = this.ticketType;
        long currentId = this.ticketId;
        if (currentId != groupId) {
            if (this.ticketsController.isFiltering()) {
                this.ticketsController.filter.reset(currentId, currentTab);
                hideProgress();
            }
        } else {
            this.ticketsController.filter.reapplyFilter(groupId, tab);
        }
        applyTicketChange(groupId, tab);
        this.adapter.refreshItems();
    }

    @Override
    public void clearResults() {
        System.out.println((Object) "__TicketController Search cleared");
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Posts a RefreshRequest to the adapter's update queue, whatever the argument.
        this.adapter.updateQueue.post(RefreshRequest.INSTANCE);
    }

    @Override
    public void onLoadFinished() {
        if (isEmptyOrSearchOnly()) {
            showEmptyState();
        }
        refreshLoadingStatus();
    }

    @Override
    public void onLoadingFinished() {
        refreshLoadingStatus();
        if (isEmptyOrSearchOnly()) {
            showEmptyState();
        }
    }

    /**
     * Keeps, per tab key, the furthest position reached; the value only grows. When the user
     * scrolls past it (and beyond position 1), the newly exposed metas are prepared. For example,
     * with 10 stored and position 15 there are 5 new items, so getMetasInRange(12, 5) is called. A
     * key with no stored value is left alone; applyTicketChange seeds it with 0.
     */
    @Override
    public void onPositionChanged(int position) {
        TicketsOrchestrator ticketLoader = this.ticketsController.ticketLoader;
        Map<String, Integer> pageCounts = ticketLoader.positions;
        TabKeyProvider tabKeyProvider = TabKeyProvider.INSTANCE;
        Integer count = pageCounts.get(tabKeyProvider.getKey());
        if (count != null) {
            int intValue = count;
            ticketLoader.positions.put(tabKeyProvider.getKey(), Math.max(intValue, position));
            int newItems = position - intValue;
            if (position > 1 && newItems > 0) {
                intValue += 2;
                ticketLoader.prepareMetas(ticketLoader.cacheController.getMetasInRange(intValue, newItems), null);
            }
        }
    }

    @Override
    public void onLoadStarted() {
        this.loadingState.updateTicketsCount(this.ticketId, this.ticketType);
    }

    /**
     * Results for any other group or tab are dropped, and while filtering they are ignored so
     * search results stay on screen. Errors from presenting the list go to the repository's error
     * report instead of being thrown.
     */
    @Override
    public void onItemsLoaded(long groupId, int tab, List<? extends Meta> metas) {
        if (tab == this.ticketType && groupId == this.ticketId) {
            if (this.ticketsController.isFiltering()) {
                return;
            }
            this.loadingState.metas = metas;
            refreshLoadingStatus();
            try {
                refreshLoadingStatus();
                presentTickets(groupId, tab, metas);
            } catch (Exception e) {
                this.ticketRepository.reportError("tickets", e);
            }
        }
    }

    /**
     * Sets the filter user for the current group and tab, then mirrors it into the global
     * SearchState. The contact's display name becomes the query text and the group name is copied.
     */
    @Override
    public void removeMeta(long userId) {
        this.adapter.clearSelection();
        TicketsRepository ticketsRepository = this.ticketRepository;
        Group group = null;
        Contact contact = ticketsRepository == null ? null : ticketsRepository.getContact(userId);
        TicketsRepository ticketsRepository2 = this.ticketRepository;
        if (ticketsRepository2 != null) {
            group = ticketsRepository2.getGroup();
        }
        SearchState searchState = SearchState.current;
        TicketSyncController ticketSyncController = this.ticketsController;
        long groupId = this.ticketId;
        int tab = this.ticketType;
        ticketSyncController.filter.setFilter(groupId, tab, userId);
        if (searchState != null) {
            if (contact != null) {
                ContactNameFactory contactNameFactory = ContactNameFactory.INSTANCE;
                String username = ContactNameFactory.create(contact).displayName();
                searchState.queryText = username;
            }
            if (group != null) {
                String name = group.getName();
                if (name != null) {
                    searchState.setGroupName(name);
                }
            }
            // Only a real user id (not -1) changes SearchState's selected id and mode. Mode
            // ordinal 0 becomes USER_SEARCH and asks the search listener to show refreshing;
            // ordinal 2 becomes TEXT_USER_SEARCH; other modes keep their value. resetSearch,
            // showProgress and applyTicketChange pass -1.
            if (userId != -1L) {
                searchState.selectedId = userId;
                int ordinal = searchState.mode.ordinal();
                if (ordinal != 0) {
                    if (ordinal == 2) {
                        searchState.mode = SearchState.SearchMode.TEXT_USER_SEARCH;
                    }
                } else {
                    searchState.mode = SearchState.SearchMode.USER_SEARCH;
                    TicketsPresenterView searchListener = searchState.listener;
                    if (searchListener != null) {
                        searchListener.setRefreshing(true);
                    }
                }
                searchState.refreshView();
            }
        }
    }

    /**
     * Clears the user filter, then the text query, then resets the filter for the current group
     * and tab.
     */
    @Override
    public void resetSearch() {
        removeMeta(-1L);
        showTitle("");
        this.ticketsController.filter.reset(this.ticketId, this.ticketType);
    }

    @Override
    public void refresh() {
        final class RefreshedAction extends Lambda implements Function0 {
            RefreshedAction() {
                super(0);
            }

            @Override
            public Object invoke() {
                TicketsPresenter.this.mvpView.hideProgress();
                if (TicketsPresenter.this.isEmptyOrSearchOnly()) {
                    TicketsPresenter.this.showEmptyState();
                }
                TicketsPresenter.this.refreshLoadingStatus();
                return Unit.INSTANCE;
            }
        }
        this.mvpView.runWhenReady(new RefreshedAction());
    }

    /**
     * An empty query also clears the adapter selection before the query is applied as a filter for
     * the current group and tab.
     */
    @Override
    public void showTitle(String query) {
        if (query.length() == 0) {
            this.adapter.clearSelection();
        }
        this.ticketsController.setQueryFilter(this.ticketId, this.ticketType, query);
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    /**
     * A draft row opens the new-ticket dialog, unless the current group already has an undelivered
     * ticket; in that case a dialog with the translated "ticketsUndeliveredCannotCreate" text
     * appears instead. Undelivered rows with id 0 or below do nothing.
     */
    @Override
    public void onItemClicked(int position) {
        Meta meta = ((ChatListAdapter) this.adapter).items.get(position).meta;
        if (meta.isDraft()) {
            TicketsRepository ticketsRepository = this.ticketRepository;
            TicketsRepository ticketsRepository2 = this.ticketRepository;
            if (ticketsRepository.hasUndeliveredTicket(ticketsRepository2.getCurrentGroupId())) {
                String message = this.mvpView.getString("ticketsUndeliveredCannotCreate");
                this.mvpView.showDialog("ticketsUndeliveredCannotCreate", message, 1);
                return;
            }
            // a negative group id marks a new ticket draft for this group
            this.selectedTicketId = -this.ticketId;
            this.mvpView.showNewTicketDialog();
            return;
        }
        if (meta.getId() <= 0L && meta.isUndelivered()) {
            return;
        }
        // The id is remembered so onResume can reload this ticket after it is closed; its cache
        // state is set to 2 before the ticket is opened.
        this.selectedTicketId = meta.getId();
        MetaCache.INSTANCE.updateState(meta.getId(), 2);
        this.adapter.clearSelection();
        this.mvpView.openTicket(meta.getId(), meta.getStatusId());
    }

    @Override
    public void showMetas(long groupId, List<? extends Meta> metas) {
        // Search results go through the same presentTickets path as normal loads, using the
        // current tab.
        this.loadingState.metas = metas;
        System.out.println((Object) ("__TicketController Search results: " + metas.size()));
        presentTickets(groupId, this.ticketType, metas);
    }

    @Override
    public void onLoadingChanged(boolean loaded) {
        if (loaded && isEmptyOrSearchOnly()) {
            showEmptyState();
        }
    }

    @Override
    public void loadGroup(long groupId) {
        updateMetaState(groupId, this.ticketType);
    }


    /**
     * The key is translated only when the deferred toast runs.
     */
    @Override
    public void showError(final String errorStringKey) {
        final class ErrorToastAction extends Lambda implements Function0 {
            ErrorToastAction() {
                super(0);
            }

            @Override
            public Object invoke() {
                TicketsPresenter presenter = TicketsPresenter.this;
                presenter.mvpView.showToast(presenter.translate(errorStringKey), 0);
                return Unit.INSTANCE;
            }
        }
        this.mvpView.runWhenReady(new ErrorToastAction());
    }

    /**
     * The meta at the given position must still carry metaId, so a stale position leaves the data
     * untouched. refreshState is read before the removal or update, and that value decides whether
     * the count is recomputed afterwards. The empty overlay or a list refresh follows in every
     * case.
     */
    @Override
    public void onMetaUpdated(int position, long metaId, boolean changed, boolean deleted) {
        Meta meta = ((ChatListAdapter) this.adapter).items.get(position).meta;
        if (meta.getId() == metaId) {
            boolean refreshState = this.loadingState.refreshState(this.ticketType);
            if (deleted) {
                this.ticketsController.removeDeletedMeta(meta);
            } else {
                Meta updatedMeta = this.ticketRepository.getMeta(metaId);
                if (updatedMeta != null) {
                    KoinHolder.onNewMessagesDefault(this.ticketsController, updatedMeta, null, 2, null);
                }
            }
            if (refreshState) {
                this.loadingState.updateTicketsCount(this.ticketId, this.ticketType);
            }
        }
        if (isEmptyOrSearchOnly()) {
            showEmptyState();
        } else {
            this.adapter.refreshItems();
        }
    }

    /**
     * If the group meta exists it is removed through removeDeletedMeta; without one, the whole
     * group is refreshed instead.
     */
    @Override
    public void showEmpty() {
        TicketsRepository ticketsRepository = this.ticketRepository;
        Meta meta = ticketsRepository == null ? null : ticketsRepository.getGroupMeta(this.ticketId);
        if (meta != null) {
            this.ticketsController.removeDeletedMeta(meta);
        } else {
            this.ticketsController.refreshGroup(this.ticketId);
        }
    }

    /**
     * Unregisters the two subscribers added in the constructor and onStart, then releases the
     * repository.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().unregister(this.ticketsController);
        this.ticketRepository.onDestroy();
    }

    @Override
    public ResourceProvider getTranslator() {
        return this.ticketRepository;
    }

    /**
     * Only the current group's count is recomputed, but the progress indicator is refreshed for
     * any group.
     */
    @Subscribe
    public final void onNewMessage(OnGroupMapParsed event) {
        if (event.groupId == this.ticketId) {
            this.loadingState.updateTicketsCount(this.ticketId, this.ticketType);
        }
        refreshLoadingStatus();
    }

    /**
     * Coming back with a remembered ticket reloads only that meta into the drafts and the list,
     * then forgets it. Otherwise the current group is loaded again through the resume path of
     * loadTickets. The list refresh is skipped while filtering, so search results are kept.
     */
    @Override
    public void onResume() {
        ResourceProvider model = this.ticketRepository;
        if (model != null) {
            model.onResume();
        }
        this.ticketsController.filter.onResume();
        DraftTicketController drafts = DraftTicketController.INSTANCE;
        drafts.loadDrafts();
        long selectedId = this.selectedTicketId;
        if (selectedId != -1L) {
            TicketSyncController ticketSyncController = this.ticketsController;
            Meta meta = ((MetaRepository) ticketSyncController.getKoin().get(Reflection.getOrCreateKotlinClass(MetaRepository.class), null, null)).getById(selectedId);
            if (meta != null) {
                drafts.updateMeta(meta);
                KoinHolder.onNewMessagesDefault(ticketSyncController, meta, null, 2, null);
            }
            this.selectedTicketId = -1L;
        } else {
            loadTickets(this.ticketId, true);
        }
        if (!this.ticketsController.isFiltering()) {
            this.adapter.refreshItems();
        }
    }

    @Override
    public void onStart() {
        this.ticketRepository.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onLoadComplete() {
        final class LoadCompleteAction extends Lambda implements Function0 {
            LoadCompleteAction() {
                super(0);
            }

            @Override
            public Object invoke() {
                TicketsPresenter.this.adapter.refreshItems();
                if (TicketsPresenter.this.adapter.getItemCount() == 0) {
                    TicketsPresenter.this.showEmptyState();
                }
                return Unit.INSTANCE;
            }
        }
        this.mvpView.runWhenReady(new LoadCompleteAction());
    }

    /**
     * True while the sync controller is filtering; applyTicketChange and showLoading use it to
     * choose search mode.
     */
    @Override
    public boolean isEnabled() {
        return this.ticketsController.isFiltering();
    }

    /**
     * Chooses between the view's showProgress and hideProgress. While filtering, progress stays
     * until the filter reports 100 percent. Otherwise the list counts as loaded only when
     * refreshState holds for the current tab and the adapter has at least ticketsCount rows; for
     * example, 8 rows against a count of 10 keeps progress shown.
     */
    public final void refreshLoadingStatus() {
        final class LoadingStatusAction extends Lambda implements Function0 {
            LoadingStatusAction() {
                super(0);
            }

            @Override
            public Object invoke() {
                boolean filtering = TicketsPresenter.this.ticketsController.isFiltering();
                int loaded = 1;
                if (filtering) {
                    if (TicketsPresenter.this.ticketsController.filter.getProgressPercent() < 100) {
                        loaded = 0;
                    }
                } else {
                    TicketsPresenter presenter = TicketsPresenter.this;
                    if (!presenter.loadingState.refreshState(presenter.ticketType) || TicketsPresenter.this.adapter.getItemCount() < TicketsPresenter.this.loadingState.ticketsCount) {
                        loaded = 0;
                    }
                }
                if (loaded != 0) {
                    TicketsPresenter.this.mvpView.hideProgress();
                } else {
                    TicketsPresenter.this.mvpView.showProgress();
                }
                return Unit.INSTANCE;
            }
        }
        this.mvpView.runWhenReady(new LoadingStatusAction());
    }

    /** Switches the list to another group or tab and starts loading it. */
    public final void applyTicketChange(long groupId, int tab) {
        // Both flags compare against the fields before these are overwritten further down, so they
        // must be worked out first.
        boolean groupChanged = groupId != this.ticketId;
        boolean tabChanged = tab != this.ticketType;
        // A tab change hides the search bar with its animation and switches the loader's sort mode
        // to the new tab.
        if (tabChanged) {
            new InitLoadingLog(groupId, tab, groupChanged, tabChanged);
            SearchHolder<PreparedMeta> searchHolder = this.adapter.searchHolder;
            if (searchHolder != null) {
                searchHolder.getSearchBar().startAnimation(searchHolder.hideAnimation);
            }
            TicketLoader ticketLoader = this.listener;
            if (ticketLoader != null) {
                ticketLoader.setSortMode(tab);
            }
        }
        int changed;
        if (!groupChanged && !tabChanged) {
            changed = 0;
        } else {
            changed = 1;
        }
        // When nothing changed, an exception is thrown and caught at once only to print the
        // current call stack on one line, with line breaks turned into tabs; the method then
        // carries on.
        if (changed == 0) {
            try {
                throw new RuntimeException("TICKET_PRESENTER no changes");
            } catch (Throwable t) {
                String stackTraceString = Log.getStackTraceString(t);
                String trace = kotlin.text.StringsKt.replace(kotlin.text.StringsKt.replace(stackTraceString, "\r", "", false), "\n", "\t", false);
                System.out.println((Object) trace);
                StateLabel stateLabel = StateLabel.NO_CHANGE;
            }
        }
        // The count is updated for the target group and tab even before ticketId changes.
        LoadingState loadingState = this.loadingState;
        loadingState.currentTab = tab;
        loadingState.updateTicketsCount(groupId, tab);
        // On a group change, the loading flags are cleared later on the view, and all search input
        // is reset for the group being left: the adapter query, the search holder, the user
        // filter, the text query and the filter state.
        if (groupChanged) {
            final class ResetLoadingAction extends Lambda implements Function0 {
                ResetLoadingAction() {
                    super(0);
                }

                @Override
                public Object invoke() {
                    LoadingState state = TicketsPresenter.this.loadingState;
                    synchronized (state) {
                        state.started = false;
                        state.finished = false;
                    }
                    return Unit.INSTANCE;
                }
            }
            this.mvpView.runWhenReady(new ResetLoadingAction());
            BaseListAdapter<PreparedMeta> listAdapter = this.adapter;
            listAdapter.searchQuery = "";
            SearchHolder<PreparedMeta> searchHolder2 = this.adapter.searchHolder;
            if (searchHolder2 != null) {
                searchHolder2.reset();
            }
            removeMeta(-1L);
            showTitle("");
            TicketSyncController ticketSyncController = this.ticketsController;
            long currentId = this.ticketId;
            int currentTab = this.ticketType;
            ticketSyncController.filter.reset(currentId, currentTab);
        }
        refreshLoadingStatus();
        // Filtering mode: scheduleAfter is called with the old group id, the fields take the new
        // group and tab, and the filter gets the tab's limit; no load starts here.
        if (isEnabled()) {
            ((TaskQueue) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskQueue.class), null, null)).scheduleAfter(this.ticketId);
            new SearchStateLog(0, tab, groupId, this);
            this.ticketId = groupId;
            this.ticketType = tab;
            this.ticketsController.filter.setLimit(tab);
            return;
        }
        // Loading mode stores only the tab here; loadTickets below sets ticketId and needs the old
        // value to tell whether the group changed.
        new SearchStateLog(1, tab, groupId, this);
        this.ticketType = tab;
        showLoading();
        refreshLoadingStatus();
        showEmptyState();
        SearchState searchState = SearchState.current;
        // A search with a selected user (selectedId other than -1) counts as searching, just like
        // a user filter on the controller.
        int searching = searchState == null || searchState.selectedId == -1L ? 0 : 1;
        if (!this.ticketsController.hasUserFilter() && searching == 0) {
            StateLabel stateLabel = StateLabel.NOTIFY;
            this.adapter.refreshItems();
            loadTickets(groupId, false);
            if (groupChanged) {
                this.ticketRepository.clearNotification(groupId);
            }
            // Skipped when neither the group nor the tab changed, so a repeated call only reloads
            // the tickets.
            if (changed != 0) {
                StateLabel stateLabel2 = StateLabel.LOAD;
                this.adapter.clearSelection();
                RecyclerView recyclerView = this.adapter.recyclerView;
                if (recyclerView != null) {
                    recyclerView.scrollToPosition(0);
                }
                TicketSyncController ticketSyncController = this.ticketsController;
                new LoadLogMessage(groupId, tab);
                TabKeyProvider tabKeyProvider = TabKeyProvider.INSTANCE;
                // The static group and tab in TabKeyProvider form the key that onPositionChanged
                // reads; a new key starts at position 0.
                TabKeyProvider.groupId = groupId;
                TabKeyProvider.tabId = tab;
                TicketsOrchestrator ticketsOrchestrator = ticketSyncController.ticketLoader;
                String makeKey = tabKeyProvider.makeKey(groupId, tab);
                if (!ticketsOrchestrator.positions.containsKey(makeKey)) {
                    ticketsOrchestrator.positions.put(makeKey, 0);
                }
                ticketSyncController.refreshPending = true;
                // The first 20 stored drafts are shown at once, and the full draft list is then
                // handed to LoadTicketsTask, submitted through UiThreads.
                List drafts = KoinHolder.toMutableList(DraftTicketController.INSTANCE.getBucket(groupId, tab).tickets);
                List firstDrafts = CollectionsKt.take(drafts, 20);
                ticketSyncController.notifier.onItemsLoaded(groupId, tab, firstDrafts);
                UiThreads.submitWeak(ticketSyncController, null, new LoadTicketsTask(ticketSyncController, groupId, tab, drafts), 1);
            }
        } else {
            // With a user filter or search active, the filter's user is pushed back into
            // SearchState and no load is started.
            removeMeta(this.ticketsController.filter.getFilterUserId());
        }
    }

    /**
     * Returns false for an empty list so that TicketMapCallback posts the finished event.
     * Otherwise the loader gets the current tab's sort mode first, so loading uses the tab shown
     * now.
     */
    public final boolean notifyResults(long groupId, List<? extends TicketRecord> list) {
        if (list.isEmpty()) {
            return false;
        }
        TicketLoader ticketLoader = this.listener;
        if (ticketLoader != null) {
            ticketLoader.setSortMode(this.ticketType);
        }
        TicketLoader ticketLoader2 = this.listener;
        if (ticketLoader2 != null) {
            ticketLoader2.loadTickets(groupId, list);
        }
        return true;
    }

    /**
     * The list counts as empty when it has no rows, or when its single row is a search row; a lone
     * search row therefore still gets the empty overlay.
     */
    public final boolean isEmptyOrSearchOnly() {
        int itemCount = this.adapter.getItemCount();
        return itemCount == 0 || itemCount == 1 && ((ChatListAdapter) this.adapter).getMeta(0).isSearch();
    }

    /**
     * Re-sends the group meta to the controller and scrolls to the top; without a repository or a
     * group meta nothing happens.
     */
    @Override
    public void showError() {
        TicketsRepository ticketsRepository = this.ticketRepository;
        Meta groupMeta = ticketsRepository == null ? null : ticketsRepository.getGroupMeta(this.ticketId);
        if (groupMeta != null) {
            KoinHolder.onNewMessagesDefault(this.ticketsController, groupMeta, null, 2, null);
            this.mvpView.scrollToTop();
        }
    }

    /**
     * The orchestrator prepares the list; TicketsReplaceLog then logs it and queues the
     * replacement on the view.
     */
    public final void presentTickets(long groupId, int tab, List<? extends Meta> list) {
        this.ticketsController.ticketLoader.prepareMetas(list, new TicketsReplaceLog(groupId, tab, this, list));
    }

    /**
     * Moves ticketId to groupId and starts a load; leaving another group first calls scheduleAfter
     * with the old id.
     */
    public final void loadTickets(long groupId, boolean fromResume) {
        long currentId = this.ticketId;
        Long lastGroupId = null;
        if (currentId != groupId) {
            ((TaskQueue) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskQueue.class), null, null)).scheduleAfter(this.ticketId);
        }
        TicketsView2 view = this.mvpView;
        String string = view.getString("loadingTickets");
        view.showOverlayText(string, "");
        this.ticketId = groupId;
        // A fresh load marks loading as started and finished at once (action 0) and shows the
        // overlay. A resume load needs the repository's last group id. If there is none it returns
        // with ticketId already updated and no ticket maps requested. Otherwise it asks for the
        // group's tickets with TicketMapCallback and refresh action 1, while action 2 marks
        // loading as started.
        if (!fromResume) {
            this.mvpView.runWhenReady(new LoadingStateAction(0, this));
            showEmptyState();
            refreshLoadingStatus();
        } else {
            TicketsRepository ticketsRepository = this.ticketRepository;
            if (ticketsRepository != null) {
                lastGroupId = ticketsRepository.getLastGroupId();
            }
            if (lastGroupId == null) {
                return;
            }
            long longValue = lastGroupId;
            TicketsRepository ticketsRepository2 = this.ticketRepository;
            if (ticketsRepository2 != null) {
                ticketsRepository2.loadGroupTickets(longValue, groupId, new TicketMapCallback(groupId, this), new LoadingStateAction(1, this));
            }
            this.mvpView.runWhenReady(new LoadingStateAction(2, this));
        }
        // groupMapIsOver is cleared before the ticket maps are requested, so only a later
        // completion event can set it again.
        this.loadingState.groupMapIsOver = false;
        TicketsRepository ticketsRepository3 = this.ticketRepository;
        if (ticketsRepository3 != null) {
            ticketsRepository3.loadTicketMaps(groupId, new TicketsLoadCallback(this, groupId));
        }
    }

    /**
     * Chooses the overlay text and icon colour now and applies them on the view later. The Ref
     * holders let the deferred action read the values chosen here.
     */
    public final void showEmptyState() {
        final ObjectRef<String> title = new ObjectRef<>();
        String hintText = "";
        title.element = "";
        final ObjectRef<String> hint = new ObjectRef<>();
        hint.element = "";
        final IntRef color = new IntRef();
        // While filtering, an empty list shows "no search results" with a hint for a text query or
        // for a user filter. With refreshState true for the tab, tabs 0 to 3 get their own empty
        // texts and colours, with premium variants. Otherwise a loading title uses the theme's
        // loading colour, replaced per tab when a theme config exists.
        if (this.ticketsController.isFiltering()) {
            if (isEmptyOrSearchOnly()) {
                String string = this.mvpView.getString("noSearchResults");
                title.element = string;
                if (this.ticketsController.hasQuery()) {
                    hintText = this.mvpView.getString("noSearchResultHintText");
                } else if (this.ticketsController.hasUserFilter()) {
                    hintText = this.mvpView.getString("noSearchResultHintUser");
                }
                hint.element = hintText;
                NavigationColorController navigationColorController = NavigationView.themeConfig;
                if (navigationColorController != null) {
                    color.element = navigationColorController.searchColor;
                }
            }
        } else if (this.loadingState.refreshState(this.ticketType)) {
            // A tab outside 0 to 3 keeps the empty texts and colour 0.
            switch (this.ticketType) {
                case 0:
                    String string2 = this.mvpView.getString("noDelayedTickets");
                    title.element = string2;
                    String string3 = this.mvpView.getString("noDelayedTicketsHint");
                    hint.element = string3;
                    NavigationColorController navigationColorController2 = NavigationView.themeConfig;
                    if (navigationColorController2 != null) {
                        color.element = navigationColorController2.isPremium ? navigationColorController2.premiumDelayedColor : navigationColorController2.delayedColor;
                        break;
                    }
                    break;
                case 1:
                    String string4 = this.mvpView.getString("noTicketsIncoming");
                    title.element = string4;
                    String string5 = this.mvpView.getString("noTicketsHint");
                    hint.element = string5;
                    NavigationColorController navigationColorController3 = NavigationView.themeConfig;
                    if (navigationColorController3 != null) {
                        color.element = navigationColorController3.isPremium ? navigationColorController3.premiumIncomingColor : navigationColorController3.incomingColor;
                        break;
                    }
                    break;
                case 2:
                    String string6 = this.mvpView.getString("noTicketsOutgoing");
                    title.element = string6;
                    String string7 = this.mvpView.getString("noTicketsHint");
                    hint.element = string7;
                    NavigationColorController navigationColorController4 = NavigationView.themeConfig;
                    if (navigationColorController4 != null) {
                        color.element = navigationColorController4.isPremium ? navigationColorController4.premiumOutgoingColor : navigationColorController4.outgoingColor;
                        break;
                    }
                    break;
                case 3:
                    String string8 = this.mvpView.getString("noTickets");
                    title.element = string8;
                    String string9 = this.mvpView.getString("noTicketsHint");
                    hint.element = string9;
                    NavigationColorController navigationColorController5 = NavigationView.themeConfig;
                    if (navigationColorController5 != null) {
                        color.element = navigationColorController5.isPremium ? navigationColorController5.premiumAllColor : navigationColorController5.allColor;
                        break;
                    }
                    break;
            }
        } else {
            String string10 = this.mvpView.getString("loadingTickets");
            title.element = string10;
            hint.element = "";
            color.element = KoinHolder.getThemeResolver(this).getThemeData(R.attr.ticketsLoadingColor);
            int tab = this.ticketType;
            if (tab == 0) {
                NavigationColorController navigationColorController6 = NavigationView.themeConfig;
                if (navigationColorController6 != null) {
                    color.element = navigationColorController6.isPremium ? navigationColorController6.premiumDelayedColor : navigationColorController6.delayedColor;
                }
            } else if (tab == 1) {
                NavigationColorController navigationColorController7 = NavigationView.themeConfig;
                if (navigationColorController7 != null) {
                    color.element = navigationColorController7.isPremium ? navigationColorController7.premiumIncomingColor : navigationColorController7.incomingColor;
                }
            } else if (tab == 2) {
                NavigationColorController navigationColorController8 = NavigationView.themeConfig;
                if (navigationColorController8 != null) {
                    color.element = navigationColorController8.isPremium ? navigationColorController8.premiumOutgoingColor : navigationColorController8.outgoingColor;
                }
            } else if (tab == 3) {
                NavigationColorController navigationColorController9 = NavigationView.themeConfig;
                if (navigationColorController9 != null) {
                    color.element = navigationColorController9.isPremium ? navigationColorController9.premiumAllColor : navigationColorController9.allColor;
                }
            }
        }
        // Emptiness is checked again when the action runs, because rows may have arrived in the
        // meantime. A non-empty list shows the meta list, but only while the view is active.
        final class EmptyStateAction extends Lambda implements Function0 {
            EmptyStateAction() {
                super(0);
            }

            @Override
            public Object invoke() {
                if (TicketsPresenter.this.isEmptyOrSearchOnly()) {
                    TicketsPresenter.this.showLoading();
                    TicketsPresenter.this.mvpView.setIcon(color.element);
                    TicketsPresenter.this.mvpView.showOverlayText(title.element, hint.element);
                } else {
                    TicketsPresenter presenter = TicketsPresenter.this;
                    if (presenter.mvpView.isActive()) {
                        presenter.mvpView.showMetaList();
                    }
                }
                TicketsPresenter.this.adapter.refreshItems();
                return Unit.INSTANCE;
            }
        }
        this.mvpView.runWhenReady(new EmptyStateAction());
    }

    /**
     * Steps the search back, resets the search box and clears the text query. It then re-runs
     * applyTicketChange with the current group and tab, which takes the no-change path.
     */
    @Override
    public void hideProgress() {
        SearchState searchState = SearchState.current;
        if (searchState != null) {
            searchState.stepBack();
        }
        SearchHolder<PreparedMeta> searchHolder = this.adapter.searchHolder;
        if (searchHolder != null) {
            searchHolder.reset();
        }
        this.ticketsController.setQueryFilter(this.ticketId, this.ticketType, "");
        applyTicketChange(this.ticketId, this.ticketType);
    }

    /**
     * Does nothing while the view is active; otherwise shows search or the plain list, depending
     * on whether filtering is on.
     */
    public final void showLoading() {
        if (this.mvpView.isActive()) {
            return;
        }
        if (isEnabled()) {
            this.mvpView.showSearch();
        } else {
            this.mvpView.showList();
        }
    }

    @Override
    public void showProgress() {
        removeMeta(-1L);
    }

    /**
     * For the current group only, marks the group map as fully loaded and loading as finished
     * before updating the overlay and the progress indicator.
     */
    @Subscribe
    public final void onNewMessage(OnMetasInGroupLoadingCompleted event) {
        if (event.groupId == this.ticketId) {
            LoadingState loadingState = this.loadingState;
            loadingState.groupMapIsOver = true;
            loadingState.markFinished();
            if (isEmptyOrSearchOnly()) {
                showEmptyState();
            }
            refreshLoadingStatus();
        }
    }

    @Subscribe
    public final void onNewMessage(OnTicketStatusChangedInternal event) {
        if (event.groupId == this.ticketId) {
            this.loadingState.updateTicketsCount(this.ticketId, this.ticketType);
        }
        refreshLoadingStatus();
    }

    /**
     * Statuses 2, 3 and 4 end a load. groupMapIsOver becomes true only when no ticket maps remain
     * unloaded and the loader holds no tickets for the group; for example, 0 unloaded maps but 3
     * loaded tickets leaves it false. Any other status only refreshes progress.
     */
    @Subscribe
    public final void onNewMessage(OnTicketsLoadingProcess event) {
        if (event.groupId != this.ticketId) {
            return;
        }
        int status = event.status;
        if (status == 2 || status == 3 || status == 4) {
            this.loadingState.markFinished();
            if (event.groupId == this.ticketId) {
                List<TicketMap> unloadedMaps = this.ticketRepository.getUnloadedTicketMaps(event.groupId);
                LoadingState loadingState = this.loadingState;
                boolean empty = unloadedMaps.isEmpty();
                boolean groupMapIsOver = false;
                if (empty) {
                    TicketLoader ticketLoader = this.listener;
                    if ((ticketLoader == null ? 0 : ticketLoader.getCount(event.groupId)) <= 0) {
                        groupMapIsOver = true;
                    }
                }
                loadingState.groupMapIsOver = groupMapIsOver;
            }
            if (isEmptyOrSearchOnly()) {
                showEmptyState();
            } else {
                this.adapter.refreshItems();
            }
        }
        refreshLoadingStatus();
    }

    @Subscribe
    public final void onNewMessage(FileUploadSuccessEvent event) {
        // findPosition returns -1 when the uploaded ticket is not in the list, and then no refresh
        // is made.
        if (this.adapter.findPosition(event.ticketId) == -1) {
            return;
        }
        this.adapter.refreshItems();
    }

    /**
     * Any loading event marks loading as finished, deferred to the view.
     */
    @Subscribe
    public final void onNewMessage(LoadingEvent event) {
        final class MarkFinishedAction extends Lambda implements Function0 {
            MarkFinishedAction() {
                super(0);
            }

            @Override
            public Object invoke() {
                TicketsPresenter.this.loadingState.markFinished();
                return Unit.INSTANCE;
            }
        }
        this.mvpView.runWhenReady(new MarkFinishedAction());
    }

    /**
     * Sticky events are delivered again on each registration. EventLog records every handled event
     * so a repeat is skipped; a finished sync reloads with true.
     */
    @Subscribe(sticky = true)
    public final void onNewMessage(OnSyncFinished event) {
        EventLog eventLog = EventLog.INSTANCE;
        if (EventLog.contains(this, event)) {
            return;
        }
        this.ticketsController.reload(true);
        EventLog.record(this, event);
    }

    /**
     * Runs on an EventBus background thread and uses the same repeat guard. It reloads with false
     * and refreshes the list only when unmuted.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.ASYNC)
    public final void onNewMessage(OnMuteChanged event) {
        EventLog eventLog = EventLog.INSTANCE;
        if (EventLog.contains(this, event)) {
            return;
        }
        this.ticketsController.reload(false);
        if (!event.muted) {
            this.adapter.refreshItems();
        }
        EventLog.record(this, event);
    }
}
