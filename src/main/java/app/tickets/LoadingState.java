/*
 * Tracks whether the ticket list for the current tab has finished loading, and tells an optional
 * LoadingStateListener each time that verdict flips. markFinished, updateTicketsCount and the
 * metas list feed refreshState. refreshState reports completion only when loading has started and
 * finished, enough metas are held, and hasMetasToShow accepts the first visible meta. Equality
 * covers only the listener and groupMapIsOver.
 */
package app.tickets;

import app.delivery.MessageStore;
import org.koin.java.KoinJavaComponent;
import app.ticket.list.TicketTabResolver;

import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import java.util.Iterator;
import java.util.List;

import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.Meta;

import app.di.KoinHolder;

import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class LoadingState implements KoinComponent {
    public final LoadingStateListener stateListener;
    public boolean groupMapIsOver;
    /**
     * Starts as Kotlin's EmptyList, so size and isEmpty work before any load.
     */
    public volatile List<? extends Meta> metas;
    public int currentTab;
    public volatile boolean started;
    public volatile boolean finished;
    /**
     * Last verdict sent to the listener; refreshState compares against it so onLoadingChanged
     * fires only on a change.
     */
    public volatile boolean complete;
    /**
     * Expected ticket count for the tab, set by updateTicketsCount. It stays zero until then,
     * which lets any metas list pass the size test.
     */
    public int ticketsCount;

    public LoadingState(LoadingStateListener stateListener, boolean groupMapIsOver, int mask) {
        // bit 2 of the mask means groupMapIsOver was not passed and falls back to false
        boolean isOver = (mask & 2) != 0 ? false : groupMapIsOver;
        this.stateListener = stateListener;
        this.groupMapIsOver = isOver;
        this.currentTab = 1;
        this.metas = EmptyList.INSTANCE;
    }

    public final synchronized void markFinished() {
        this.finished = true;
    }

    /**
     * Example: for the current tab, with started and finished set, 20 metas against ticketsCount
     * 20, and an accepted first meta, the result is true. If complete was false, it turns true and
     * the listener hears true.
     */
    public final synchronized boolean refreshState(int tab) {
        if (tab == this.currentTab) {
            // Until started and finished are both set, the tab counts as incomplete and any
            // earlier true verdict is withdrawn.
            if (!this.started || (this.started && !this.finished)) {
                if (this.complete) {
                    this.complete = false;
                    LoadingStateListener stateListener2 = this.stateListener;
                    if (stateListener2 != null) {
                        stateListener2.onLoadingChanged(false);
                    }
                }
                return false;
            }
            boolean b = this.metas.size() >= this.ticketsCount && hasMetasToShow();
            if (b != this.complete) {
                this.complete = b;
                LoadingStateListener stateListener3 = this.stateListener;
                if (stateListener3 != null) {
                    stateListener3.onLoadingChanged(b);
                }
            }
            return b;
        }
        // A tab other than currentTab is never complete; a standing true verdict is withdrawn.
        if (this.complete) {
            this.complete = false;
            LoadingStateListener stateListener4 = this.stateListener;
            if (stateListener4 != null) {
                stateListener4.onLoadingChanged(false);
            }
        }
        return false;
    }

    /**
     * Tab 0 counts delayed tickets and tab 3 counts all tickets of the group. Any other tab is
     * translated through TicketTabResolver.tabMap, and a tab missing from that map fails
     * checkNotNull.
     */
    public final void updateTicketsCount(long groupId, int tab) {
        int count;
        if (tab != 0) {
            if (tab != 3) {
                DatabaseService databaseService = (DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null);
                TicketTabResolver instance = TicketTabResolver.INSTANCE;
                Integer num = TicketTabResolver.tabMap.get(tab);
                Intrinsics.checkNotNull(num);
                count = databaseService.findGroupTicketsCount(groupId, num.intValue());
            } else {
                count = ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findGroupTicketsCount(groupId);
            }
        } else {
            count = ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findDelayedTicketsCountByGroupId(groupId);
        }
        this.ticketsCount = count;
    }

    public final boolean hasMetasToShow() {
        // An empty list or tab 3 passes without inspecting any meta.
        if (this.metas.isEmpty() || this.currentTab == 3) {
            return true;
        }

        Iterator<? extends Meta> it = this.metas.iterator();

        // first meta that is neither a draft nor flagged by the message store
        Meta found = null;
        while (it.hasNext()) {
            Meta meta = it.next();
            if (!meta.isDraft()
                    && !KoinHolder.hasPendingMessages((MessageStore) getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null), meta.getId())) {
                found = meta;
                break;
            }
        }

        // If every meta is a draft or has pending messages, the list passes.
        if (found == null) {
            return true;
        }
        // On tab 0 the deciding meta must be delayed. On other tabs, its tab must equal tabMap's
        // value for currentTab; an unmapped currentTab fails.
        if (this.currentTab == 0) {
            return found.isDelayed();
        }
        int tab2 = found.getTab();
        TicketTabResolver instance = TicketTabResolver.INSTANCE;
        Integer num = TicketTabResolver.tabMap.get(this.currentTab);
        if (num != null && tab2 == num.intValue()) {
            return true;
        }
        return false;
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    /**
     * The loading flags, metas and counts take no part in equality or hashCode.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LoadingState)) {
            return false;
        }
        LoadingState loadingState = (LoadingState) other;
        if (!Intrinsics.areEqual(this.stateListener, loadingState.stateListener)) {
            return false;
        }
        return this.groupMapIsOver == loadingState.groupMapIsOver;
    }

    /**
     * Example: a null listener with groupMapIsOver true gives 0 * 31 + 1 = 1.
     */
    public int hashCode() {
        LoadingStateListener loadingStateListener = this.stateListener;
        int hashCode = (loadingStateListener == null ? 0 : loadingStateListener.hashCode()) * 31;
        boolean z = this.groupMapIsOver;
        return hashCode + (z ? 1 : 0);
    }

    public String toString() {
        StringBuilder e = new StringBuilder("LoadingState(stateListener=");
        e.append(this.stateListener);
        e.append(", groupMapIsOver=");
        e.append(this.groupMapIsOver);
        e.append(')');
        return e.toString();
    }
}
