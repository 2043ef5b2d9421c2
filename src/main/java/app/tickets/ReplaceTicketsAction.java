/*
 * Applies a finished ticket load to the presenter's list, but only if the presenter still shows
 * the group and tab the load was for. The prepared items replace the adapter contents, then either
 * a single insert or a full reload is posted. After that the empty state or the list is chosen,
 * and the loading status is refreshed. Each adapter task is posted to the adapter's handler while
 * holding the adapter's monitor.
 */
package app.tickets;

import app.async.UiThreads;
import app.chat.adapter.BaseListAdapter;
import app.chat.adapter.InsertAtPositionTask;
import app.chat.adapter.ReloadTask;
import app.chat.adapter.ReplaceListTask;
import app.chat.model.PreparedMeta;

import java.util.Iterator;
import java.util.List;

import org.talnefen.messenger.database.database.Meta;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ReplaceTicketsAction extends Lambda<Unit> implements Function0<Unit> {
    public final TicketsPresenter presenter;
    public final long groupId;
    public final int tab;
    public final List<Meta> metas;
    public final List<PreparedMeta> items;

    public ReplaceTicketsAction(long groupId, int tab, TicketsPresenter presenter, List<? extends Meta> metas, List<PreparedMeta> items) {
        super(0);
        this.groupId = groupId;
        this.tab = tab;
        this.presenter = presenter;
        // The list is cast, not copied, so later changes by the caller show through.
        this.metas = (List<Meta>) metas;
        this.items = items;
    }

    @Override
    public Unit invoke() {
        // Logs the load's group and tab next to the presenter's current ones, plus the metas, to
        // standard output.
        StringBuilder e = new StringBuilder("TICKETS_CONTROLLER Presenter: replace (2) with result for ");
        e.append(this.groupId);
        e.append(" and ");
        e.append(this.tab);
        e.append("   VS   ");
        e.append(this.presenter.ticketId);
        e.append(" and ");
        e.append(this.presenter.ticketType);
        e.append(": (");
        e.append(this.metas.size());
        e.append(") ");
        e.append(this.metas);
        String sb = e.toString();
        System.out.println((Object) sb);

        // the result is stale if the presenter switched to another group or tab meanwhile
        if (this.tab != this.presenter.ticketType || this.groupId != this.presenter.ticketId) {
            // A stale result only logs; nothing on the adapter or view changes.
            System.out.println((Object) "TICKETS_CONTROLLER Presenter: replace (3) finish");
        } else {
            System.out.println((Object) "TICKETS_CONTROLLER Presenter: replace (3) run");
            BaseListAdapter<PreparedMeta> adapter = this.presenter.adapter;
            final List<PreparedMeta> replacement = this.items;
            synchronized (adapter) {
                Intrinsics.checkNotNullParameter(replacement, "metas");
                UiThreads.runOnUiThread(adapter.handler, new ReplaceListTask(adapter, replacement));
            }
            TicketsPresenter currentPresenter = this.presenter;
            List<Meta> metaList = this.metas;
            if (!currentPresenter.isEnabled()) {
                BaseListAdapter<PreparedMeta> dataSource = currentPresenter.adapter;
                // Example: metas [open, open, archived, archived] give i = 2 and an insert at
                // position 2. An empty list, or one with no archived meta, gives -1 and a full
                // reload.
                Iterator<Meta> it = metaList.iterator();
                int i = 0;
                while (true) {
                    if (!it.hasNext()) {
                        i = -1;
                        break;
                    } else if (it.next().isArchived()) {
                        break;
                    } else {
                        i++;
                    }
                }
                if (i != -1) {
                    synchronized (dataSource) {
                        UiThreads.runOnUiThread(dataSource.handler, new InsertAtPositionTask(dataSource, i));
                    }
                } else {
                    synchronized (dataSource) {
                        UiThreads.runOnUiThread(dataSource.handler, new ReloadTask(dataSource));
                    }
                }
            } else {
                // An enabled presenter always gets a full reload.
                BaseListAdapter<PreparedMeta> dataSource2 = currentPresenter.adapter;
                synchronized (dataSource2) {
                    UiThreads.runOnUiThread(dataSource2.handler, new ReloadTask(dataSource2));
                }
            }
            currentPresenter.adapter.refreshItems();
            // When isEmptyOrSearchOnly holds, the empty state is shown; otherwise the meta list is
            // shown only if the view is active.
            if (currentPresenter.isEmptyOrSearchOnly()) {
                currentPresenter.showEmptyState();
            } else if (currentPresenter.mvpView.isActive()) {
                currentPresenter.mvpView.showMetaList();
            }
            // The loading status is refreshed only for current results, never for stale ones.
            currentPresenter.refreshLoadingStatus();
        }
        return Unit.INSTANCE;
    }
}
